/*
 * Base for presenters that run network requests for a view and first obtain the tokens those
 * requests need. A grant token comes from local storage or the server, an access token is
 * requested with it (tokens for each type are cached), and the caller's own request is then built
 * from that access token. getCustomsData queues the subclass's local observables plus one
 * token-backed request per index, runs them one after another, and sends each result to a single
 * BaseObserver. Simple calls go through addDisposable, which subscribes on the io scheduler,
 * delivers on the main thread and keeps the subscription so detachView can dispose it.
 */
package cn.edu.belriza.PKUAndroid.base;

import android.app.Activity;
import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.http.ApiAssistantServer;
import cn.edu.belriza.PKUAndroid.base.http.ApiRetrofit;
import cn.edu.belriza.PKUAndroid.base.http.ApiServer;
import cn.edu.belriza.PKUAndroid.base.http.ApiStreamRetrofit;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.base.http.exception.GetDataException;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenFetchErrorCodeException;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenInvalidException;
import cn.edu.belriza.PKUAndroid.base.http.exception.UserInfoEmptyException;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;

import okhttp3.OkHttpClient;

public abstract class BasePresenter<V extends BaseView, B extends BaseBean> {
    /**
     * Attached view; detachView sets it to null.
     */
    public V mBaseView;
    protected ApiServer mApiServer;
    protected ApiAssistantServer mApiStreamAssistantServer;
    /**
     * User info read by the last grant-token or getCustomsData call; the request loop in
     * getCustomsData runs only while it is non-empty.
     */
    protected String mUserData = "";

    public OkHttpClient mOkHttpClient;
    /**
     * Created lazily by addDisposable and recreated once disposed, because a disposed
     * CompositeDisposable immediately disposes anything added to it.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * Requests of the current getCustomsData chain. The next call disposes them; detachView does
     * not, so a chain the user started, such as a save, still ends.
     */
    private final CompositeDisposable mCustomsDisposable = new CompositeDisposable();
    /**
     * Emitter of the sequential chain in getCustomsData; the inner observer calls it to push the
     * next queued observable or to complete the chain.
     */
    private ObservableEmitter<Observable<B>> mEmitter = null;
    public Observable[] mLocalObservable;
    public Observable[] mCustomObservable;


    public BasePresenter(V view) {
        mBaseView = view;
        mApiServer = ApiRetrofit.getInstance().getApiServer();
        mOkHttpClient = ApiRetrofit.getInstance().getOkHttpClient();

        mApiStreamAssistantServer = ApiStreamRetrofit.getInstance().getApiAssistantServer();
        // The list field has no initializer, so it is created here before any getCustomsData call.
        if (mEmitterList == null) {
            mEmitterList = new LinkedList<>();
        }
    }

    public void detachView() {
        mBaseView = null;
        removeDisposable();
    }

    // 保存emitter的链表
    private LinkedList<Observable<B>> mEmitterList;

    /**
     * Observables that run before the token-backed requests in getCustomsData; may return null
     * when there are none.
     */
    public abstract Observable[] setLocalObservable();

    /**
     * Builds the token-backed requests with the given access token. getCustomsData takes entry i
     * for its i-th request, so the array needs at least as many entries as the count passed there,
     * and at least one.
     */
    public abstract Observable[] setCustomObservable(String token);

    /**
     * Number of queued observables still to complete in getCustomsData; it is reset to the queue
     * size on each call and set to 0 after an error.
     */
    private int count = 0;

    /**
     * Keeps every subscription in one container, so removeDisposable disposes them all.
     */
    public void addDisposable(Observable<?> observable, BaseObserver observer) {
        if (mCompositeDisposable == null || mCompositeDisposable.isDisposed()) {
            mCompositeDisposable = new CompositeDisposable();
        }
        mCompositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
    /**
     * Requests a fresh grant token from the server with the stored user info, skipping the local
     * copy. Passing the activity lets BaseObserver count password attempts when it is the verify
     * screen.
     */
    public void checkSingleDeviceByGrantToken(Activity activity){
        String userData = InfoUtils.getUserInfo(0);
        L.e("d" + userData.replaceAll("\n",""));
        // 可以考虑这里需不需要做观察者模式，有待进一步研究
        addDisposable(mApiServer.getGrantTokenApi(userData), new BaseObserver(activity,mBaseView) {
            @Override
            public void onSuccess(Object o) {
                // The new grant token makes the three cached access tokens stale, so they are
                // cleared and fetched again on next use.
                InfoUtils.setGrantBean((GrantBean) o);
                InfoUtils.setUserAccessOtherToken("");
                InfoUtils.setUserAccessQRCode("");
                InfoUtils.setUserAccessCard("");
                mBaseView.onGetGrantTokenSuccess();
            }

            @Override
            public void onError(String errorMsg) {
                mBaseView.onGetGrantTokenError(errorMsg);
            }

            @Override
            public void onUserLogout() {
                InfoUtils.clearUserInfo();
                OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
            }
        });

    }

    /**
     * 获取grantToken，在登录前验证
     */
    public Observable<GrantBean> getUserGrantTokenResult() {
        // Building the stream also records the user info in mUserData.
        return Observable.just(mUserData = InfoUtils.getUserInfo(0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).concatMap(s -> {
                    // The stored grant-token value picks the path: -1 requests a new token after
                    // clearing the cached access tokens, -2 fails with UserInfoEmptyException, and
                    // anything else reuses the local grant bean.
                    if ("-1".equals(InfoUtils.getUserGrantToken())) {
                        // token 无效，清空token
                        L.e("grantToken: invalid");
                        InfoUtils.setUserAccessOtherToken("");
                        InfoUtils.setUserAccessQRCode("");
                        InfoUtils.setUserAccessCard("");
                        String userInfo = s.replaceAll("\"", "\\\"");
                        return Observable.just(userInfo);
                    } else if ("-2".equals(InfoUtils.getUserGrantToken())) {
                        // 错误拦截，交给baseObserver去处理
                        L.e("grantToken: 账号或者密码为null");
                        return Observable.error(new UserInfoEmptyException());
                    } else {
                        // grantToken 有效或者账号密码错误，还是接着请求
                        L.e("grantToken: " + "有效，直接从本地获取");
                        // An empty string tells the next step to read the stored bean instead of
                        // calling the server.
                        return Observable.just("");
                    }
                }).observeOn(Schedulers.io())
                .concatMap(s -> {
                    // Storage and network access run on the io scheduler; the result checks switch
                    // back to the main thread.
                    if (TextUtils.isEmpty(s)) {
                        // grantToken 有效，请求
                        return Observable.just(InfoUtils.getGrantBean());
                    } else {
                        // 重新获取 grantToken
                        return mApiServer.getGrantTokenApi(s);
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .concatMap(bean -> {
                    L.e("从本地或者服务器获取的grantToken", bean.toString());
                    if (!TextUtils.isEmpty(bean.getErrorCode()) && !TextUtils.isEmpty(bean.getErrorMsg())) {
                        // These codes clear stored user data and end the stream with
                        // TokenFetchErrorCodeException, which BaseObserver turns into
                        // onTokenFetchError. Any other code that comes with a message becomes
                        // TokenInvalidException carrying that code.
                        if (BaseObserver.RespondCode.CODE_1.equals(bean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_2.equals(bean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_4.equals(bean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_100.equals(bean.getErrorCode())
                                || BaseObserver.RespondCode.CODE_101.equals(bean.getErrorCode())) {
                            // token 错误或者是刚好账号密码错误，清空本地数据，并返回固定错误信息,
                            // 需要再次登录,密码不匹配说明有可能在其他地方修改了密码，也需要重新登录
                            InfoUtils.clearUserInfo();
                            return Observable.error(new TokenFetchErrorCodeException(bean.getErrorMsg()));
                        }
                        // 其他的错误，比如账号为空，密码非空判断等，交给baseObserver去处理
                        return Observable.error(new TokenInvalidException(bean.getErrorMsg(), bean.getErrorCode()));
                    } else {
                        // 正常获取token,保存token
                        if (bean.getSaveTime() == 0) {
                            InfoUtils.setGrantBean(bean);
                        }
                        return Observable.just(bean);
                    }
                });
    }

    /**
     * 获取 access_token 用户验证中
     */
    public Observable<AccessBean> getAccessTokenResult() {
        // Chains the grant token into a plain access-token request; an empty access token in the
        // reply becomes TokenInvalidException with the reply's message and code.
        return getUserGrantTokenResult().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(bean -> mApiServer.getAccessToken(bean.getGrantToken()))
                .observeOn(AndroidSchedulers.mainThread()).concatMap(bean -> {
                    if (TextUtils.isEmpty(bean.getAccessToken())) {
                        return Observable.error(new TokenInvalidException(bean.getErrorMsg(), bean.getErrorCode()));
                    }
                    return Observable.just(bean);
                });
    }

    /**
     * 获取 access_token 二维码或者一卡通使用
     * accessqrcode  二维码
     * accessCard    一卡通
     * accessOther   其他
     */
    public Observable<AccessBean> getAccessTokenResult(String type) {
        // Worked case: for accessCard with a stored card token, that token is wrapped in a new
        // AccessBean and no request is made. With none stored, the grant token is fetched, the
        // card-token request is sent, and the reply's token is stored for next time. An
        // unrecognised type leaves this empty, uses the plain access-token request and caches
        // nothing.
        String accessToken = "";
        switch (type) {
            case "accessqrcode":
                accessToken = InfoUtils.getUserAccessQRCode();
                break;
            case "accessCard":
                accessToken = InfoUtils.getUserAccessCard();
                break;
            case "accessOther":
                accessToken = InfoUtils.getUserAccessOtherToken();
                break;
        }
        if (!TextUtils.isEmpty(accessToken)) {
            return Observable.just(new AccessBean(accessToken)).subscribeOn(Schedulers.io());
        } else {
            return getUserGrantTokenResult().observeOn(Schedulers.io())
                    .concatMap(bean -> {
                        if (type.equals("accessqrcode")) {
                            return mApiServer.getAccessQrCodeToken(bean.getGrantToken());
                        } else if (type.equals("accessOther")) {
                            return mApiServer.getAccessOtherToken(bean.getGrantToken());
                        } else if (type.equals("accessCard")) {
                            return mApiServer.getAccessCardToken(bean.getGrantToken());
                        } else {
                            return mApiServer.getAccessToken(bean.getGrantToken());
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .concatMap(bean -> {
                        if (TextUtils.isEmpty(bean.getAccessToken())) {
                            return Observable.error(new TokenInvalidException(bean.getErrorMsg(), bean.getErrorCode()));
                        } else {
                            if (type.equals("accessqrcode")) {
                                InfoUtils.setUserAccessQRCode(bean.getAccessToken());
                            } else if (type.equals("accessOther")) {
                                InfoUtils.setUserAccessOtherToken(bean.getAccessToken());
                            } else if (type.equals("accessCard")) {
                                InfoUtils.setUserAccessCard(bean.getAccessToken());
                            }
                            return Observable.just(bean);
                        }
                    });
        }
    }

    /**
     * Runs the queued requests one at a time and sends every result to observer. count is the
     * number of token-backed requests, but index 0 is queued even when count is 0 or less.
     */
    public void getCustomsData(int count, BaseObserver observer) {
        // 每次执行前都清除之前的请求
        mCustomsDisposable.clear();
        // 每次执行前都清除之前的保存链表
        if (mEmitterList != null) mEmitterList.clear();
        L.e("预处理线程： -- " + Thread.currentThread().getName());

        //此时是登录后的基本数据观察者，判断用户信息是否存在
        if (TextUtils.isEmpty(mUserData = InfoUtils.getUserInfo(0))) {
            //如果不存在就返回UserInfoEmptyException,交给BaseObserver处理清除数据
            L.e("addDisposable --- >  44444");
            // With no user info the queue stays empty and observer receives UserInfoEmptyException
            // directly, which BaseObserver handles by logging the user out.
            mCustomsDisposable.add(Observable
                    .error(new UserInfoEmptyException())
                    .subscribeWith(observer));
        } else {
            L.e("addDisposable --- >  55555");
            // setLocalObservable runs twice here, once for the null test and once for the loop, so
            // it must give the same observables both times.
            if (setLocalObservable() != null) {
                for (Observable<B> observable : setLocalObservable()) {
                    mEmitterList.add(observable);
                }
            }
            //如果存在，注入调用doGrantAccessCustom执行
            mEmitterList.add(doGrantAccessCustom(0));
        }

        // 添加请求
        for (int i = 1; i < count && !TextUtils.isEmpty(mUserData); i++) {
            // Worked case: with two local observables and count 3, the queue holds local 0, local
            // 1 and requests 0, 1 and 2, so this.count becomes 5.
            mEmitterList.add(doGrantAccessCustom(i));
        }
        this.count = mEmitterList.size();

        L.e("mEmitterList -- \n" + mEmitterList);

        // The emitter is kept in a field so the inner observer can push the next queued
        // observable. Only the first one is emitted here, so each later one starts after the
        // previous one delivers an item.
        Observable.<Observable<B>>create((e) -> {
            this.mEmitter = e;
            if (mEmitter != null) {
                if (!mEmitterList.isEmpty()) {
                    L.e("发送线程： --  " + Thread.currentThread().getName());
                    mEmitter.onNext(mEmitterList.remove(0));
                }
            } else {
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Observable<B>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Added to mCustomsDisposable so the next getCustomsData call cancels this chain.
                mCustomsDisposable.add(d);
            }

            @Override
            public void onNext(Observable<B> re) {
                L.e("接收线程  onNext ： -- " + Thread.currentThread().getName());
                re.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new Observer<B>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mCustomsDisposable.add(d);
                            }

                            @Override
                            public void onNext(B b) {
                                // The result goes to the caller's observer first, then the queue
                                // advances; once the queue is empty, the outer stream completes.
                                observer.onNext(b);
                                L.e("接收线程  onNext  onNext -- " + Thread.currentThread().getName());
                                if (mEmitterList.isEmpty()) {
                                    mEmitter.onComplete();
                                } else {
                                    mEmitter.onNext(mEmitterList.remove(0));
                                }

                            }

                            @Override
                            public void onError(Throwable e) {
                                L.e("接收线程  onError  onError -- " + Thread.currentThread().getName());
                                L.e("接收线程  onError  onError -- " + e);
                                // An error stops the chain, since no further observable is
                                // emitted; the view shows the message and observer maps the
                                // exception type.
                                if (mBaseView!=null) mBaseView.showError(e.getMessage());
                                observer.onError(e);
                                BasePresenter.this.count = 0;
                            }

                            @Override
                            public void onComplete() {
                                L.e("接收线程  onComplete  onComplete -- " + Thread.currentThread().getName());
                                // Decremented once for each completed observable, and
                                // observer.onComplete fires only when all of them have completed.
                                // For example, the fifth completion in a five-item queue takes the
                                // count from 1 to 0.
                                if (--BasePresenter.this.count == 0) {
                                    observer.onComplete();
                                }
                            }
                        });
            }

            @Override
            public void onError(Throwable e) {
                // Errors of the outer stream reach observer only while a view is attached.
                if (mBaseView != null) {
                    observer.onError(e);
                }
                L.e("onSubscribe  - onError - >> \n" + e);
            }

            @Override
            public void onComplete() {
                // The outer stream completes from the last item's onNext, before that inner
                // observable completes. So count is normally still 1 here, and the final
                // onComplete comes from the inner onComplete instead.
                if (mBaseView != null && BasePresenter.this.count == 0) {
                    observer.onComplete();
                }
            }
        });
    }

    /**
     * Builds one token-backed request: a fresh access token, then entry i of setCustomObservable
     * for that token, then a check of the reply.
     */
    private Observable<B> doGrantAccessCustom(int i) {
        return getAccessTokenResult().subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .concatMap(bean -> {
                    L.e("addDisposable concatMap -11-- >  55");
                    // An access-token bean with an error code becomes TokenInvalidException, and
                    // the custom request is never built.
                    if (TextUtils.isEmpty(bean.getErrorCode())) {
                        L.e("addDisposable concatMap -11-- >  66");
                        // The whole array is rebuilt for each index, and only entry i is used.
                        return (Observable<B>) setCustomObservable(bean.getAccessToken())[i];
                    } else {
                        L.e("addDisposable concatMap -11-- >  77");
                        return Observable.error(new TokenInvalidException(bean.getErrorMsg(), bean.getErrorCode()));
                    }
                }).observeOn(Schedulers.io()).concatMap(bean -> {
                    L.e("addDisposable concatMap -11-- >  88");
                    // A reply fails only when it has both an error code and a message and
                    // isSuccess is false. It then becomes GetDataException, which BaseObserver
                    // hands to onError with the exception's cause.
                    if (!TextUtils.isEmpty(bean.getErrorCode()) && !TextUtils.isEmpty(bean.getErrorMsg())) {
                        if (!bean.isSuccess()) {
                            L.e("addDisposable concatMap -11-- >  10");
                            return Observable.error(new GetDataException(bean.getErrorMsg()));
                        }
                    }
                    L.e("addDisposable concatMap -11-- >  99");
                    return Observable.just(bean);
                }).subscribeOn(Schedulers.io());
    }


    public void removeDisposable() {
        // After dispose, addDisposable creates a new container, so the presenter can still make
        // calls.
        if (mCompositeDisposable != null) {
            mCompositeDisposable.dispose();
        }
    }

    public V getBaseView() {
        return mBaseView;
    }

    /**
     * The server logout's success callback and its error-message callback both clear local user
     * data and report logout success to the view.
     */
    public void logout() {
        addDisposable(mApiServer.logout().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread()),
                new BaseObserver() {

                    @Override
                    public void onSuccess(Object o) {
                        InfoUtils.clearUserInfo();
                        mBaseView.logoutSuccess();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        InfoUtils.clearUserInfo();
                        mBaseView.logoutSuccess();
                    }

                });

    }

}
