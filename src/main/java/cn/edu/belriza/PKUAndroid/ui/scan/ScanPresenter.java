/*
 * Interprets scanned codes and makes the follow-up requests for ScanActivity. analyzeScanResult
 * decrypts the text, splits it on commas into the temp field and branches on the field count. Five
 * fields post a scan login at once. Six fields lead to either a meeting check-in prompt or an
 * app-login prompt. sendScan reads the fields kept in temp, so it depends on an earlier
 * analyzeScanResult call. Results go back through ScanView callbacks on the main thread.
 */
package cn.edu.belriza.PKUAndroid.ui.scan;

import android.text.TextUtils;

import androidx.annotation.StringDef;

import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.MD5;
import cn.edu.belriza.PKUAndroid.utils.otp.DesUtil;
import cn.edu.belriza.PKUAndroid.utils.otp.PasscodeGenerator;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScanPresenter extends BasePresenter<ScanView, BaseBean> {

    /**
     * Comma-split fields of the last decrypted code, shared by analyzeScanResult, sendScan and
     * meetingCheckIn. Field 0 must equal PostKey.KEY_1.
     */
    private String[] temp;

    public ScanPresenter(ScanView baseView) {
        super(baseView);
    }

    /**
     * Source-retained annotations only limit which String constants may be passed. The constants
     * themselves are passed to DesUtil.desDecrypt.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({DesContent.DES_KEY,DesContent.DES_IV})
    public @interface DesContent{
        String DES_KEY="YOUR_DES_KEY";
        String DES_IV="YOUR_DES_IV";
    }

    /**
     * KEY_1 is the marker expected as the first field. The other constants serve as request
     * parameter names.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({PostKey.KEY_1, PostKey.KEY_APP_ID,PostKey.KEY_ISSUER_APP_ID,PostKey.KEY_USER_NAME,PostKey.KEY_USER_CODE,PostKey.DES_VALID_CODE,PostKey.DES_TIMES_TEMP})
    public @interface PostKey{
        String KEY_1="PKUApp";
        String KEY_APP_ID="appId";
        String KEY_ISSUER_APP_ID="issuerAppId";
        String KEY_USER_NAME="userName";
        String KEY_USER_CODE="userCode";
        String DES_VALID_CODE="validCode";
        String DES_TIMES_TEMP="timestamp";
    }

    public void analyzeScanResult(String result){
        L.e("scan result -- "+result);
        String jiemihouResult= DesUtil.desDecrypt(result,DesContent.DES_KEY,DesContent.DES_IV);
        L.e("scan result -- "+jiemihouResult);
        // String.split drops trailing empty fields. A code ending in a comma therefore yields
        // fewer fields and can fall through to "无法识别!", while an empty middle field such as
        // "PKUApp,,x,y,z" still counts.
        temp=jiemihouResult.split(",");
        // In the five-field form, sendScan reads field 1 as the account, 2 as the issuer app id
        // and 3 as the valid code.
        if(temp.length==5&& PostKey.KEY_1.equals(temp[0])){
            //校验成功，判断是否为当前账号
            if(InfoUtils.getUserAccount().equals(temp[1]) || TextUtils.isEmpty(temp[1])){
                //成功后调用接口上报
                sendScan();
            }else{
                if(mBaseView!=null){
                    mBaseView.showMessage("无法识别!");
                }
            }
        }else if(temp.length==6&&PostKey.KEY_1.equals(temp[0])){
            //此处进行对应商家的操作
            if(Arrays.asList(temp).contains("CheckInMS")){
                  mBaseView.showOpenMeetingCheckIn(temp);
            }else {
                try {
                    // StandardCharsets.UTF_8.toString() yields "UTF-8". The catch is still
                    // required because decode(String, String) declares the checked exception.
                    String appName= URLDecoder.decode(temp[5],StandardCharsets.UTF_8.toString());
                    L.e("scan result -- "+appName);
                    if(mBaseView!=null){
                        mBaseView.showAppName(appName);
                    }
                }catch(UnsupportedEncodingException e){
                    e.printStackTrace();
                }
            }

        }else{
            if(mBaseView!=null){
                mBaseView.showMessage("无法识别!");
            }
            //不正确
        }

    }



    /**
     * Takes fields by position: 1 conference id, 3 expiry, 4 timestamp, 5 meeting key. The
     * signature string joins name=value pairs in a fixed order with no separators, then appends a
     * secret, and MD5.md5 of the result becomes requestKey. Reordering or adding separators
     * changes requestKey.
     */
    public void meetingCheckIn(String[] temp){
        this.temp=temp;
        String meetingKey=temp[5];
        String conferenceId=temp[1];
        String expiresTime=temp[3];
        String timesTemp=temp[4];
        // A fresh one-time code is generated from the stored OTP secret on each request.
        String userCode= PasscodeGenerator.generateOtpNum(InfoUtils.getUserOtpSecretKey());

        UserInfoBean infoBean= InfoUtils.getUserInfoBean();
        String personId=infoBean.getIdentityId();
        String personName=infoBean.getName();
        String dept=infoBean.getDept();
        StringBuffer keyBuffer=new StringBuffer("conferenceId=");
        keyBuffer.append(conferenceId);
        keyBuffer.append("dept=").append(dept);
        keyBuffer.append("expiresTime=").append(expiresTime);
        keyBuffer.append("timestamp=").append(timesTemp);
        keyBuffer.append("personId=").append(personId);
        keyBuffer.append("personName=").append(personName);
        keyBuffer.append("userCode=").append(userCode);
        keyBuffer.append("YOUR_SIGN_SECRET");
        String requestKey=MD5.md5(keyBuffer.toString());
        // The request runs on the io scheduler, and callbacks reach the view on the main thread.
        mApiServer.meetingCheckIn(meetingKey,conferenceId,expiresTime,timesTemp,userCode,personId,personName,dept,requestKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MeetingCheckInBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(MeetingCheckInBean bean) {
                        L.e("meetingCheckIn --onNext-- \n" + bean.toString());
                        mBaseView.meetingCheckInResult(bean);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Errors are turned into a failed bean, so the activity shows the same
                        // failure dialog with the exception message.
                        MeetingCheckInBean bean=new MeetingCheckInBean();
                        bean.setSuccess(false);
                        bean.setErrorMsg(e.getMessage());
                        mBaseView.meetingCheckInResult(bean);
                        L.e("meetingCheckIn --onError-- \n" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public void sendScan(){
        // Capacity 5 matches the five entries put below.
        Map<String,String> params=new HashMap<>(5);
        // appId is field 0, so it is always the KEY_1 marker. validCode is field 3, and the same
        // indices apply whether temp came from a five- or six-field code.
        params.put(PostKey.KEY_APP_ID,temp[0]);
        params.put(PostKey.KEY_ISSUER_APP_ID,temp[2]);
        params.put(PostKey.KEY_USER_CODE, PasscodeGenerator.generateOtpNum(InfoUtils.getUserOtpSecretKey()));
        params.put(PostKey.KEY_USER_NAME, TextUtils.isEmpty(temp[1])?InfoUtils.getUserAccount():temp[1]);
        params.put(PostKey.DES_VALID_CODE,temp[3]);
        mApiServer.postScan(params).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean>(){
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Loading shows on subscribe and is hidden in onError or onComplete.
                        if(mBaseView!=null){
                            mBaseView.showLoading();
                        }
                    }

                    @Override
                    public void onNext(BaseBean baseBean) {
                        // An empty error message is taken as success, whatever else the response
                        // holds.
                        if(TextUtils.isEmpty(baseBean.getErrorMsg())){
                            if(mBaseView!=null){
                                mBaseView.postScanResultSuccess();
                            }
                        }else{
                            if(mBaseView!=null){
                                mBaseView.showMessage(baseBean.getErrorMsg());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        L.e("onError == > "+t.toString());
                        if(mBaseView!=null){
                            mBaseView.hideLoading();
                            mBaseView.showMessage(t.toString());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if(mBaseView!=null){
                            mBaseView.hideLoading();
                        }
                    }
                });
    }



    public void checkOtpKey(){
        // An empty stored OTP secret blocks scanning behind the no-key prompt. sendScan and
        // meetingCheckIn both need that secret to compute userCode.
        if(TextUtils.isEmpty(InfoUtils.getUserOtpSecretKey())){
            if(mBaseView!=null){
                mBaseView.showNoKeyMessage();
            }

        }else{
            if(mBaseView!=null){
                mBaseView.checkOtpSuccess();
            }
        }


    }


    /**
     * Returns null and supplies no extra observables.
     */
    @Override
    public Observable[] setCustomObservable(String token) {
        return null;
    }

    @Override
    public Observable[] setLocalObservable() {
        return null;
    }
}
