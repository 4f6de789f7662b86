/*
 * Runs the scan-signature screen's three server requests on the io scheduler and hands their
 * results to ScanSignatureView on the main thread. getSignetMsspid looks up the msspid for the
 * logged-in user's campus id and stores it through InfoUtils; when the stored id differs, it first
 * asks the view to clear the old local certificate. registerSignetUser and updateAuthCode both
 * pass the returned auth code to the view's getSignetAuthCode, which downloads a certificate. Each
 * request reuses one parameter map field, so a key put once keeps its value for later calls until
 * it is overwritten.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.scansignature;

import android.util.Log;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.mssp.MsspIdBean;
import cn.edu.belriza.PKUAndroid.bean.mssp.MsspTrustedUserBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * 扫码签名
 * 1、查询用户msspid
 * 2、注册用户、更新authcode
 */
public class ScanSignaturePresenter extends BasePresenter<ScanSignatureView, BaseBean> {

    /**
     * 查询msspid
     */
    Map<String,String> getCampusIdParams = new HashMap<>();
    /**
     * 用户注册
     */
    Map<String,String> addTrustedUserParams = new HashMap<>();
    /**
     * authcode
     */
    Map<String,String> updateAuthCodeParams = new HashMap<>();


    public ScanSignaturePresenter(ScanSignatureView baseView) {
        super(baseView);
    }

    /**
     * 获取userinfo
     */
    public void getUserInfo(){
        mBaseView.getUserInfo(InfoUtils.getUserInfoBean());
    }

    /**
     * 获取msspid
     */
    public void getSignetMsspid(){

        // hideLoading runs in onComplete or in onError, whichever ends the request.
        mBaseView.showLoading();
        // The lookup key is the campus id of the user bean InfoUtils currently holds.
        String campusId = InfoUtils.getUserInfoBean().getIdentityId();
        getCampusIdParams.put("personId",campusId);

        mApiServer
                .queryMsspIdOrPersonId(getCampusIdParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsspIdBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MsspIdBean result) {
                        Log.d("result next",result.getMessage());
                        // Status 200 carries an msspid, 81990404 is passed on as "" (no account),
                        // and any other status is shown as "status:message", for example 500 and
                        // "busy" as "500:busy".
                        if (result.getStatus() == 200){
                            String msspid = result.getData().getMsspId();
                            // The old id has to be cleared before setUserSignetMsspid overwrites
                            // it, since after that call the previous id can no longer be read.
                            if (!msspid.equals(InfoUtils.getUserSignetMsspid())){
                                mBaseView.clearUserCert(InfoUtils.getUserSignetMsspid());
                            }
                            InfoUtils.setUserSignetMsspid(msspid);
                            // The view stores the id and checks its certificate state with
                            // SignetApi.
                            mBaseView.getSignetMsspid(msspid);
                        }else if(result.getStatus() == 81990404){
                            mBaseView.getSignetMsspid("");
                        }else{
                            mBaseView.showError(result.getStatus()+":"+result.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // hideLoading is guarded, but showError on the next line is called without
                        // that check.
                        if(mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                        mBaseView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if(mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }

                });

    }

    /**
     * 注册用户
     */
    public void registerSignetUser(String name, String campusId, String mobile, String idTypeItem, String idNumber){
        // campusId goes into the JSON unescaped under a fixed key, so "123" gives
        // {"2.16.840.1.113732.2":"123"}.
        String extMap = "{\"2.16.840.1.113732.2\":\""+campusId+"\"}";
        addTrustedUserParams.put("name",name);
        // Takes the part after the first dash: an item "Card-01" gives "01", while text with no
        // dash has no index 1 and throws ArrayIndexOutOfBoundsException.
        addTrustedUserParams.put("idType",idTypeItem.split("-")[1]);
        addTrustedUserParams.put("idNum",idNumber);
        addTrustedUserParams.put("mobile",mobile);
        addTrustedUserParams.put("extMap",extMap);

        mApiServer
                .addTrustedUser(addTrustedUserParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsspTrustedUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MsspTrustedUserBean result) {
                        Log.d("result next",result.getMessage());
                        if (result.getStatus() == 200){
                            String authCode = result.getData().getAuthCode();
                            // The new signer's msspId reaches the view first, so the state check
                            // after the download asks about that user.
                            mBaseView.getSignetMsspid(result.getData().getMsspId());
                            mBaseView.getSignetAuthCode(authCode);
                        }else{
                            mBaseView.showError(result.getStatus()+":"+result.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if(mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }

                });

    }

    /**
     * 更新authcode
     */
    public void updateAuthCode(String msspid){
        // appId, version and transId are fixed strings; only msspId changes, and it overwrites the
        // previous value in the reused map.
        updateAuthCodeParams.put("appId","APP_ID_PLACEHOLDER");
        updateAuthCodeParams.put("version","1.0");
        updateAuthCodeParams.put("transId","12318792761829");
        updateAuthCodeParams.put("msspId",msspid);

        mApiServer
                .updateAuthCode(updateAuthCodeParams)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MsspTrustedUserBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MsspTrustedUserBean result) {
                        Log.d("result next",result.getMessage());
                        if (result.getStatus() == 200){
                            String authCode = result.getData().getAuthCode();
                            // The view wraps this code into the activation JSON and calls reqCert.
                            mBaseView.getSignetAuthCode(authCode);
                        }else{
                            mBaseView.showError(result.getStatus()+":"+result.getMessage());
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        mBaseView.showError(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        if(mBaseView != null) {
                            mBaseView.hideLoading();
                        }
                    }

                });

    }

    /**
     * Both hooks return empty arrays, so this presenter adds no observables through them.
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
