/*
 * Binds card items to a RecyclerView, filling their text fields and, for items with pictures,
 * loading a cover whose URL needs an access token. getAccessTokenResult returns a stored token
 * when there is one; otherwise getUserGrantTokenResult yields a grant, either stored or requested
 * with encoded user info, and the server exchanges it for an access token that is stored for later
 * calls. Each cover subscription is kept on its holder and in a shared CompositeDisposable, so
 * rebinding, recycling or detaching cancels it before a late result can paint a reused view.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseObserver;
import cn.edu.belriza.PKUAndroid.base.glide.GlideUtil;
import cn.edu.belriza.PKUAndroid.base.http.ApiRetrofit;
import cn.edu.belriza.PKUAndroid.base.http.ApiServer;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenFetchErrorCodeException;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenInvalidException;
import cn.edu.belriza.PKUAndroid.base.http.exception.UserInfoEmptyException;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllOverriderInItemBean;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantAlgorithmBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;

import com.priderex.encryption.Algorithm;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<HandPhotoAllOverriderInItemBean> mBodyData;
    private Context context;
    /**
     * Taken from the shared Retrofit instance and used by both token methods for every server
     * call.
     */
    protected ApiServer mApiServer;
    /**
     * Tracks the cover subscriptions of all bound holders, so a detach can cancel them with one
     * clear().
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    /**
     * Keeps the caller's list reference; later changes to that list show only after the caller
     * notifies the adapter.
     */
    public CardAdapter(List<HandPhotoAllOverriderInItemBean> bodyData, Context context) {
        mBodyData = bodyData;
        mApiServer = ApiRetrofit.getInstance().getApiServer();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hand_photo_card_body, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {
        VH vh=(VH)holder;

        // Only the text before the first space is shown, e.g. "East Hall 201" shows "East"; a
        // location that starts with a space shows an empty string.
        vh.locationTV.setText(mBodyData.get(position).getLoc().split(" ")[0]);

        vh.timeTV.setText(mBodyData.get(position).getShowTime());

        vh.titleTV.setText(mBodyData.get(position).getDesc());

        vh.typeTV.setText(mBodyData.get(position).getTypeDesc());

        // The count is shown with the unit 张 appended, so 3 becomes "3张".
        vh.picNumTV.setText(mBodyData.get(position).getPicNum()+"张");

        // Cancels any cover request still running from this holder's previous binding; otherwise
        // it could finish later and put the wrong image on the reused view.
        disposeCover(vh);


        // Items with zero pictures make no token request and no image load.
        if (mBodyData.get(position).getPicNum()!=0){

            // Asks for the accessOther token type, which getAccessTokenResult stores with
            // setUserAccessOtherToken after fetching it.
            getAccessTokenResult("accessOther")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<AccessBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // Kept on the holder so disposeCover can cancel exactly this request,
                            // and in mDisposables so a detach cancels it too.
                            vh.coverDisposable = d;
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(@NonNull AccessBean accessBean) {
                            String accessToken = accessBean.getAccessToken();
                            if (accessToken.equals("")){
                                Log.d("accessOtherToken","失效");
                            }

                            // Loads the first entry of the picture-and-video list together with
                            // the item's cover type; the token is appended with '&', so that URL
                            // is expected to already have a query string.
                            GlideUtil.loadImgAndVideo(vh.coverIV, mBodyData.get(position).getUrlListPicAndVideo().get(0)+"&token="+accessToken,mBodyData.get(position).getCoverType());


                        }


                        // Errors from the token chain, such as TokenInvalidException, are dropped
                        // here and the cover stays as it was.
                        @Override
                        public void onError(@NonNull Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }


        // The listener receives the position captured when this card was bound.
        vh.contentCV.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
               mOnItemClickListener.onClick(position);
            }
        });

    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Cancels a pending cover load when the holder leaves the screen, so the request does not
        // outlive the binding.
        super.onViewRecycled(holder);
        disposeCover((VH) holder);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // clear() disposes every tracked subscription but leaves the container usable, so a later
        // reattach can add new ones.
        mDisposables.clear();
    }

    private void disposeCover(VH vh) {
        // Removing the disposable from mDisposables also disposes it; setting the field to null
        // turns a second call into a no-op.
        if (vh.coverDisposable != null) {
            mDisposables.remove(vh.coverDisposable);
            vh.coverDisposable.dispose();
            vh.coverDisposable = null;
        }
    }

    private OnItemClickListener mOnItemClickListener;
    public interface OnItemClickListener
    {
        void onClick(int position);
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener)
    {
        this.mOnItemClickListener=onItemClickListener;
    }




    /**
     * Holds the card's views and the cover subscription started by its latest bind.
     */
    private class VH extends RecyclerView.ViewHolder{
        TextView locationTV;
        TextView timeTV;
        TextView titleTV;
        TextView typeTV;
        TextView picNumTV;
        CardView contentCV;
        ImageView coverIV;
        /**
         * Null when no cover request is pending for this holder.
         */
        Disposable coverDisposable;

        public VH(View itemView) {
            super(itemView);
            picNumTV=itemView.findViewById(R.id.tv_pic_num);
            coverIV=itemView.findViewById(R.id.iv_cover);
            typeTV=itemView.findViewById(R.id.type_tv);
            timeTV=itemView.findViewById(R.id.time_tv);
            titleTV=itemView.findViewById(R.id.tv_title);
            locationTV=itemView.findViewById(R.id.tv_location);
            contentCV=itemView.findViewById(R.id.cv_content);
        }
    }


    @Override
    public int getItemCount() {
        return mBodyData.size();
    }

    /**
     * 获取grantToken
     *
     * @return Observable<GrantBean>
     */
    public Observable<GrantBean> getUserGrantTokenResult() {
        //加密获取userToken
        return Observable.just(InfoUtils.getUserInfo(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(userData -> {
                    // A stored grant token of "-1" forces a new grant: the three stored access
                    // tokens are cleared so each is fetched again with the new grant, and the user
                    // info is encoded with Algorithm for the grant request.
                    if ("-1".equals(InfoUtils.getUserGrantToken())) {
                        L.e("grantToken: invalid");
                        InfoUtils.setUserAccessOtherToken("");
                        InfoUtils.setUserAccessQRCode("");
                        InfoUtils.setUserAccessCard("");
                        return Observable.just(Algorithm.getInstance(true).encode(userData).replaceAll("\"", "\\\""));
                    } else if ("-2".equals(InfoUtils.getUserGrantToken())) {
                        L.e("grantToken: 账号或者密码为null");
                        // A stored value of "-2" ends the chain with UserInfoEmptyException before
                        // any request is made.
                        return Observable.error(new UserInfoEmptyException());
                    } else {
                        L.e("grantToken: 有效，直接从本地获取");
                    }
                    // Any other stored value emits an empty string, which tells the next stage to
                    // reuse the stored grant bean.
                    return Observable.just("");
                })
                //从本地或者服务器获取grantToken数据
                .observeOn(Schedulers.io())
                .concatMap(userDataEncode -> {
                    // Empty input reuses the stored GrantBean; otherwise the encoded string is
                    // parsed as a GrantAlgorithmBean and sent to the grant endpoint.
                    if (TextUtils.isEmpty(userDataEncode)) {
                        return Observable.just(InfoUtils.getGrantBean());
                    }
                    return mApiServer.getGrantTokenApi(GsonUtil.GsonToBean(userDataEncode, GrantAlgorithmBean.class));
                })
                //更新本地信息
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(grantBean -> {
                    L.e("从本地或者服务器获取的grantToken", grantBean.toString());
                    // An error is raised only when both the code and the message are non-empty; a
                    // bean with just one of them passes through as valid.
                    if (!TextUtils.isEmpty(grantBean.getErrorCode()) && !TextUtils.isEmpty(grantBean.getErrorMsg())) {
                        // These five codes also wipe the stored user info and fail with
                        // TokenFetchErrorCodeException; any other code fails with
                        // TokenInvalidException carrying the message and code.
                        if (BaseObserver.RespondCode.CODE_1.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_2.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_4.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_100.equals(grantBean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_101.equals(grantBean.getErrorCode())) {
                            InfoUtils.clearUserInfo();
                            return Observable.error(new TokenFetchErrorCodeException(grantBean.getErrorMsg()));
                        }
                        return Observable.error(new TokenInvalidException(
                                grantBean.getErrorMsg(), grantBean.getErrorCode()));
                    }
                    // Only a bean whose save time is 0 is written with setGrantBean; a bean with a
                    // nonzero save time is passed on without being stored.
                    if (grantBean.getSaveTime() == 0) {
                        InfoUtils.setGrantBean(grantBean);
                    }
                    return Observable.just(grantBean);
                });
    }

    /**
     * 获取不同权限的token
     *
     * @param accessType 权限名称
     * @return Observable<AccessBean>
     */
    public Observable<AccessBean> getAccessTokenResult(String accessType) {
        String accessToken = "";
        // Picks the stored token for the type; an unknown type leaves it empty, so that request
        // always goes to the server.
        switch (accessType) {
            case "accessqrcode":
                accessToken = InfoUtils.getUserAccessQRCode();
                break;
            case "accessCard":
                accessToken = InfoUtils.getUserAccessCard();
                break;
            case "accessOther":
                accessToken = InfoUtils.getUserAccessOtherToken();
                break;
            default:
                break;
        }
        //原来的token有效，直接用
        if (!TextUtils.isEmpty(accessToken)) {
            // A stored token is emitted at once on the calling thread, with no grant lookup or
            // server call.
            return Observable.just(new AccessBean(accessToken));
        }
        //token失效，重新获取
        return getUserGrantTokenResult()
                .observeOn(Schedulers.io())
                .concatMap(data -> {
                    // Exchanges the grant token at the endpoint matching the type; unknown types
                    // use the generic getAccessToken endpoint.
                    if (accessType.equals("accessqrcode")) {
                        return mApiServer.getAccessQrCodeToken(data.getGrantToken());
                    } else if (accessType.equals("accessOther")) {
                        return mApiServer.getAccessOtherToken(data.getGrantToken());
                    } else if (accessType.equals("accessCard")) {
                        return mApiServer.getAccessCardToken(data.getGrantToken());
                    } else {
                        return mApiServer.getAccessToken(data.getGrantToken());
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .concatMap(accessBean -> {
                    // An empty access token fails the chain with the server's message and code, so
                    // this path never emits an empty token.
                    if (TextUtils.isEmpty(accessBean.getAccessToken())) {
                        return Observable.error(new TokenInvalidException(
                                accessBean.getErrorMsg(), accessBean.getErrorCode()));
                    }
                    // Only the three known types are stored; a result for any other type is
                    // emitted but not kept, so the next call fetches it again.
                    if (accessType.equals("accessqrcode")) {
                        InfoUtils.setUserAccessQRCode(accessBean.getAccessToken());
                    } else if (accessType.equals("accessOther")) {
                        InfoUtils.setUserAccessOtherToken(accessBean.getAccessToken());
                    } else if (accessType.equals("accessCard")) {
                        InfoUtils.setUserAccessCard(accessBean.getAccessToken());
                    }
                    return Observable.just(accessBean);
                });
    }

}
