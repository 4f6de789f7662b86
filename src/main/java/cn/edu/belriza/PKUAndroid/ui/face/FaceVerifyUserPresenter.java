/*
 * Sends face-verification, account-unblock, phone and photo requests through mApiServer and turns
 * each response into a call on FaceVerifyUserView. Each request is subscribed on the RxJava io
 * scheduler and observed on the Android main thread, so every view callback runs on the UI thread.
 * faceVerifyUserFace picks one of four verification requests by a tag, and each of the other
 * public methods starts a single request. Most handlers count a response as failed only when its
 * error code is non-empty and not "0", and they pass the server's errorMsg or the exception text
 * on to the view.
 */
package cn.edu.belriza.PKUAndroid.ui.face;

import android.text.TextUtils;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.face.FaceVerifyBlockInfoBean;
import cn.edu.belriza.PKUAndroid.bean.face.FaceVerifyUserBean;
import cn.edu.belriza.PKUAndroid.bean.face.UpdateUserFaceBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no fields of its own. It works through mApiServer and mBaseView, which come from
 * BasePresenter, and the constructor binds it to one view.
 */
public class FaceVerifyUserPresenter extends BasePresenter<FaceVerifyUserView,BaseBean> {


    public FaceVerifyUserPresenter(FaceVerifyUserView baseView) {
     super(baseView);
    }

    /**
     * Dispatches on useTag, a constant from FaceVerifyUserActivity, and passes par unchanged to
     * the chosen request. A tag that matches none of the four cases sends nothing and produces no
     * callback. A null tag throws NullPointerException, because a switch on a String dereferences
     * it.
     */
    public void faceVerifyUserFace(String useTag ,Map<String, Object> par){
        switch (useTag){
            case FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN:
                verifyAfterLogin(par);
                break;
            case FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_ID_CARD:
                verifyByIdCard(par);
                break;
            case FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_AFTER_LOGIN_GET_IMG:
                verifyFacePostLoginWithImage(par);
                break;
            case FaceVerifyUserActivity.FACE_VERIFY_USER_VALUE_BEFORE_LOGIN_HAS_NO_ID_CARD:
                verifyByNoIdCard(par);
                break;
        }
    }

    /**
     * Reads the stored login account through InfoUtils. No request is made.
     */
    public String getLoginAccount(){
     return InfoUtils.getUserLoginAccount();
    }

    private void verifyByIdCard(Map<String, Object> par){
        // Loading is shown when the subscription starts and hidden in onError or onComplete.
        // RxJava delivers only one of these two, so a stream that terminates hides the indicator
        // once. The Disposable is only logged.
        mApiServer.faceVerifyUserByIdCard(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FaceVerifyUserBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
                mBaseView.showLoading();
            }

            @Override
            public void onNext(FaceVerifyUserBean faceVerifyUserBean) {
                L.e("onSubscribe"+faceVerifyUserBean);
                // The response counts as a success unless the error code is non-empty and differs
                // from "0". For example, "0", "" or null give faceVerifyUserResult(true, ""),
                // while "1001" gives false with the server's errorMsg.
                if (!TextUtils.isEmpty(faceVerifyUserBean.getErrorCode())
                        &&!"0".equals(faceVerifyUserBean.getErrorCode())){
                    mBaseView.faceVerifyUserResult(false,faceVerifyUserBean.getErrorMsg());
                }else {
                    // Loading stays visible after this callback until onComplete arrives.
                    mBaseView.faceVerifyUserResult(true,"");

                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                mBaseView.hideLoading();
                // The reason is the exception's toString, which includes its class name, so the
                // view may show raw exception text.
                mBaseView.faceVerifyUserResult(false,e.toString());
            }

            @Override
            public void onComplete() {
                mBaseView.hideLoading();
                L.e("onComplete");
            }
        });
    }

    private void verifyByNoIdCard(Map<String, Object> par){
        // Follows the same flow and success rule as verifyByIdCard, but calls the endpoint for
        // users without an ID card.
        mApiServer.faceVerifyUserByNoIdCard(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FaceVerifyUserBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
                mBaseView.showLoading();
            }

            @Override
            public void onNext(FaceVerifyUserBean faceVerifyUserBean) {
                L.e("onSubscribe"+faceVerifyUserBean);
                if (!TextUtils.isEmpty(faceVerifyUserBean.getErrorCode())
                        &&!"0".equals(faceVerifyUserBean.getErrorCode())){
                    mBaseView.faceVerifyUserResult(false,faceVerifyUserBean.getErrorMsg());
                }else {

                    mBaseView.faceVerifyUserResult(true,"");

                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                mBaseView.hideLoading();
                mBaseView.faceVerifyUserResult(false,e.toString());
            }

            @Override
            public void onComplete() {
                L.e("onComplete");
                mBaseView.hideLoading();
            }
        });
    }

    public void getBlockInfo(){
        // No loading indicator is shown here. The view hears of the outcome only through
        // getBlockInfoResult.
        mApiServer.getBlockInfo().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<FaceVerifyBlockInfoBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
            }

            @Override
            public void onNext(FaceVerifyBlockInfoBean faceVerifyUserBean) {
                L.e("onSubscribe -- getBlockInfo ===>>>>>"+faceVerifyUserBean);
                if (!TextUtils.isEmpty(faceVerifyUserBean.getErrorCode())
                        &&!"0".equals(faceVerifyUserBean.getErrorCode())){
                    // On an error code isBlock is reported as false, so a caller has to check
                    // isSuccess before relying on the block flag.
                    mBaseView.getBlockInfoResult(false,false,faceVerifyUserBean.getErrorMsg());
                }else {
                    // isBlocked from the response reaches the view only when the error-code check
                    // passes.
                    mBaseView.getBlockInfoResult(true,faceVerifyUserBean.isBlocked(),"");
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                mBaseView.getBlockInfoResult(false,false,e.toString());
            }

            @Override
            public void onComplete() {
                L.e("onComplete");
            }
        });
    }

    public void getUnBlock(String pwd){
        Map<String,Object> par = new HashMap<>();
        // The password is sent under the key "newPwd".
        par.put("newPwd",pwd);
        mApiServer.getUnBlock(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                L.e("onSubscribe -- resetPassword ===>>>>>"+baseBean);
                    // Success is taken from the response's own isSuccess flag instead of the error
                    // code. errorMsg is passed through even when the call succeeds.
                    mBaseView.getUnBlockResult(baseBean.isSuccess(),baseBean.getErrorMsg());
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                mBaseView.getUnBlockResult(false,e.toString());
            }

            @Override
            public void onComplete() {
                L.e("onComplete");
            }
        });
    }

    public void sendPhoneBeforeLogin(String phone){
        Map<String,Object> par = new HashMap<>();
        par.put("phone",phone);
        mApiServer.sendPhoneBeforeLogin(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                L.e("onSubscribe -- sendPhoneBeforeLogin ===>>>>>"+baseBean);
                // mBaseView is null-checked before use here, unlike in most other handlers.
                if (mBaseView!=null){
                    mBaseView.sendPhoneBeforeLoginResult(baseBean.isSuccess(),baseBean.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                // On failure the view receives no callback, only a toast that includes the
                // exception text. A screen waiting for sendPhoneBeforeLoginResult is therefore
                // never told that the request ended.
                T.showToast("发送验证码失败"+e);
            }

            @Override
            public void onComplete() {
                L.e("onComplete");
            }
        });
    }

    public void registerPhoneBeforeLogin(String phone){
        HashMap<String, Object> par = new HashMap<>();
        // Handled like sendPhoneBeforeLogin: success comes from isSuccess, the view is
        // null-checked, and errors produce only the same toast.
        mApiServer.registerPhoneBeforeLogin(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
            }

            @Override
            public void onNext(BaseBean baseBean) {
                L.e("onSubscribe -- sendPhoneBeforeLogin ===>>>>>"+baseBean);
                if (mBaseView!=null){
                    mBaseView.registerPhoneBeforeLoginResult(baseBean.isSuccess(),baseBean.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                T.showToast("发送验证码失败"+e);
            }

            @Override
            public void onComplete() {
                L.e("onComplete");
            }
        });
    }

    public void getBindPhone(String phone) {
        // Loading is shown before subscribing rather than in onSubscribe. It is hidden in onError
        // or onComplete.
        mBaseView.showLoading();
        mApiServer.getBindPhone(phone).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseBean bindPhone) {
                L.e("getBindPhone --onNext-- \n" + bindPhone.toString());
                // Unlike the other handlers, success here depends only on an empty errorMsg. A
                // response with a non-zero error code but no message therefore counts as a
                // success.
                if (TextUtils.isEmpty(bindPhone.getErrorMsg())) {
                    mBaseView.getBindPhoneResult(true, "");

                } else {
                    mBaseView.getBindPhoneResult(false, bindPhone.getErrorMsg());

                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("getBindPhone --onError-- \n" + e.toString());
                mBaseView.hideLoading();
                // Passes e.getMessage(), which can be null, instead of the toString used in the
                // verification handlers.
                mBaseView.getBindPhoneResult(false, e.getMessage());
            }

            @Override
            public void onComplete() {
                mBaseView.hideLoading();
                L.e("getBindPhone --onComplete-- \n" );

            }
        });

    }

    private  void verifyAfterLogin(Map<String, Object> par){
        // This post-login check reads the response as a plain BaseBean and reports through
        // faceVerifyUserResult, the same way the pre-login variants do.
        mApiServer.faceVerifyFacePostLogin(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
                mBaseView.showLoading();
            }

            @Override
            public void onNext(BaseBean faceVerifyUserBean) {
                L.e("onSubscribe ==="+" >>>>   verifyAfterLogin" +faceVerifyUserBean);
                if (!TextUtils.isEmpty(faceVerifyUserBean.getErrorCode())
                        &&!"0".equals(faceVerifyUserBean.getErrorCode())){
                    mBaseView.faceVerifyUserResult(false,faceVerifyUserBean.getErrorMsg());
                }else {
                    mBaseView.faceVerifyUserResult(true,"");

                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                mBaseView.hideLoading();
                mBaseView.faceVerifyUserResult(false,e.toString());
            }

            @Override
            public void onComplete() {
                mBaseView.hideLoading();
                L.e("onComplete");
            }
        });
    }
    private void verifyFacePostLoginWithImage(Map<String, Object> par) {
        mApiServer.verifyFacePostLoginWithImage(par).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<UpdateUserFaceBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
                mBaseView.showLoading();
            }

            @Override
            public void onNext(UpdateUserFaceBean faceVerifyUserBean) {
                L.e("onSubscribe ==="+" >>>>   verifyAfterLogin" +faceVerifyUserBean);
                // Failure goes to faceVerifyUserResult, but success goes to
                // verifyFacePostLoginWithImageResult with the response's getDecImage value. A view
                // must implement both callbacks to see every outcome.
                if (!TextUtils.isEmpty(faceVerifyUserBean.getErrorCode())
                        &&!"0".equals(faceVerifyUserBean.getErrorCode())){
                    mBaseView.faceVerifyUserResult(false,faceVerifyUserBean.getErrorMsg());
                }else {
                    mBaseView.verifyFacePostLoginWithImageResult(true,faceVerifyUserBean.getDecImage(),"");
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                mBaseView.hideLoading();
                // Passes e.getMessage(), which can be null, while the other verification paths
                // pass toString.
                mBaseView.faceVerifyUserResult(false,e.getMessage());
            }

            @Override
            public void onComplete() {
                L.e("onComplete");
                mBaseView.hideLoading();
            }
        });

    }

    public void updatePhoto(){
        // Sends no parameters and shows no loading. Outcomes go to updatePhotoResult under the
        // same error-code rule.
        mApiServer.updatePhoto().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseBean>() {
            @Override
            public void onSubscribe(Disposable d) {
                L.e("onSubscribe"+d.toString());
            }

            @Override
            public void onNext(BaseBean faceVerifyUserBean) {
                L.e("onSubscribe ==="+" >>>>   verifyAfterLogin" +faceVerifyUserBean);
                if (!TextUtils.isEmpty(faceVerifyUserBean.getErrorCode())
                        &&!"0".equals(faceVerifyUserBean.getErrorCode())){
                    mBaseView.updatePhotoResult(false,faceVerifyUserBean.getErrorMsg());
                }else {
                    mBaseView.updatePhotoResult(true,"");
                }
            }

            @Override
            public void onError(Throwable e) {
                L.e("onError"+e.toString());
                mBaseView.updatePhotoResult(false,e.getMessage());
            }

            @Override
            public void onComplete() {
                L.e("onComplete");
            }
        });
    }

    /**
     * Both base-class hooks return empty arrays, so this presenter supplies no observables through
     * them.
     */
    @Override
    public Observable[] setLocalObservable() {
        return new Observable[0];
    }

    @Override
    public Observable[] setCustomObservable(String token) {
        return new Observable[0];
    }
}
