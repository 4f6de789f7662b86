/*
 * Presenter for the profile page that feeds UserInfoView. getUserInfo and getChangeId answer
 * synchronously from locally stored data. getUserIdentity and getUserAvatar first wait for the
 * grant-token observable from the base presenter, then make their request on the io scheduler and
 * deliver results on the Android main thread. Their async callbacks check mBaseView for null
 * before touching the view.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.user_info;

import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.bean.user.UserInfoAvatarBean;
import cn.edu.belriza.PKUAndroid.bean.user.UserInfoIdentityBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.StringUtil;
import cn.edu.belriza.PKUAndroid.utils.T;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * <p> 用户个人信息 </p>
 */

public class UserInfoPresenter extends BasePresenter<UserInfoView, BaseBean> {
    public UserInfoPresenter(UserInfoView baseView) {
        super(baseView);
    }

    @Override
    public Observable[] setLocalObservable() {
        // Returns an empty array, so this page supplies no extra local or custom observables to
        // the base class.
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }

    /**
     * 获取用户信息 （本地保存）
     */
    public void getUserInfo() {
        mBaseView.getUserInfo(InfoUtils.getUserInfoBean());
    }

    /**
     * 获取用户身份
     */
    public void getUserIdentity() {
        Observable<GrantBean> observable = getUserGrantTokenResult();
        observable
                .observeOn(Schedulers.io())
                .concatMap(bean -> mApiServer.getUserIdentity())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoIdentityBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        if (mBaseView != null) {
                            mBaseView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(UserInfoIdentityBean userIdentityBean) {
                        L.e("getUserIdentity ==== >>>  " + userIdentityBean.toString());
                        if (mBaseView != null) {
                            //noinspection ConstantConditions
                            if ("0".equals(userIdentityBean.getErrorCode()) && !TextUtils.isEmpty(userIdentityBean.getTitle())) {
                                mBaseView.setUserIdentity(userIdentityBean.getTitle());
                            } else {
                                mBaseView.setUserIdentity("");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) {
                            // Failures also send an empty string, so the identity text is still
                            // filled, and the loading indicator started in onSubscribe is hidden.
                            mBaseView.setUserIdentity("");
                            mBaseView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }
                });

    }

    /**
     * 获取用户头像
     */
    public void getUserAvatar() {
        // Loading is shown here rather than in onSubscribe, which is left empty for this request.
        mBaseView.showLoading();
        Observable<GrantBean> observable = getUserGrantTokenResult();
        observable
                .observeOn(Schedulers.io())
                .concatMap(bean -> {
                    String path = InfoUtils.getUserInfoAvatar();
                    // With no stored avatar path the photo is fetched from the server; otherwise
                    // the stored avatar bean is emitted without a network call.
                    if (TextUtils.isEmpty(path)) {
                        return mApiServer.getPhoto();
                    } else {
                        return Observable.just(InfoUtils.getUserInfoAvatarBean());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserInfoAvatarBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(UserInfoAvatarBean userInfoAvatarBean) {
                        // Each received bean is saved back through InfoUtils before its image is
                        // checked, including a bean whose image is empty.
                        InfoUtils.setUserInfoAvatarBean(userInfoAvatarBean);
                        L.e("userInfoAvatarBean === >>>  " + userInfoAvatarBean);
                        // An empty image is treated as a failure and its error message is toasted
                        // instead of updating the view.
                        if (TextUtils.isEmpty(userInfoAvatarBean.getImage())) {
                            T.showToast(userInfoAvatarBean.getErrorMsg());
                        } else {
                            if (mBaseView != null) {
                                mBaseView.setUserInfoAvatar(userInfoAvatarBean);
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }
                });
    }

    /**
     * 获取用户Id
     */
    public void getChangeId(String changeId) {
        // Synchronous: the id is passed through StringUtil.setPartPwd and handed straight back to
        // the view.
        mBaseView.getChangeId(StringUtil.setPartPwd(changeId));
    }

}
