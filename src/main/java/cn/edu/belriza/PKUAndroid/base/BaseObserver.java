/*
 * Subscriber base that turns each response bean and each stream error into calls on the view and
 * on subclass hooks. onStart shows the loading indicator, and onNext, onComplete and
 * onError(Throwable) hide it again. onNext splits beans three ways: grant and access token beans,
 * module beans, and all others. Token beans are checked for an error code and message, which can
 * use up a password attempt, log the user out or post an SMS-verification event, while the others
 * go to onSuccess or the error hooks according to isSuccess. onError(Throwable) maps the exception
 * type to an internal code, and onException turns that code into a message for onError(String) or
 * into a logout or token-failure action.
 */
package cn.edu.belriza.PKUAndroid.base;

import android.net.ParseException;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.base.http.exception.GetDataException;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenFetchErrorCodeException;
import cn.edu.belriza.PKUAndroid.base.http.exception.TokenInvalidException;
import cn.edu.belriza.PKUAndroid.base.http.exception.UserInfoEmptyException;
import cn.edu.belriza.PKUAndroid.bean.MessageEvent;
import cn.edu.belriza.PKUAndroid.bean.key.KeyModulesBean;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;
import cn.edu.belriza.PKUAndroid.bean.token.GrantBean;
import cn.edu.belriza.PKUAndroid.ui.verify.password_verify.VerifyActivity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;

import com.google.gson.JsonParseException;

import io.reactivex.observers.DisposableObserver;

import java.io.InterruptedIOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.net.ConnectException;
import java.net.UnknownHostException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import retrofit2.HttpException;

/**
 * 类功能描述：对返回结果进行预处理
 */
public abstract class BaseObserver<B extends BaseBean> extends DisposableObserver<B> {
    /**
     * Internal error codes that onError(Throwable) passes to onException, not values sent by the
     * server; each one selects either a message or a session action there.
     */
    public static final int ERROR_PARSE = 1001;
    public static final int ERROR_NETWORK = 1002;
    public static final int ERROR_CONNECT = 1003;
    public static final int ERROR_CONNECT_TIMEOUT = 1004;
    public static final int ERROR_TOKEN_INVALID = 1005;
    public static final int ERROR_USER_LOGOUT = 1006;
    public static final int ERROR_GET_DATA_ERROR = 1007;
    public static final int ERROR_TOKEN_FETCH_ERROR_CODE = 1008;
    /**
     * Object the observer acts for; when it is a VerifyActivity, a password error uses up one
     * attempt instead of logging out at once.
     */
    protected Object mResource;
    /**
     * View used for loading and error display; the no-argument constructor leaves it null, and
     * each use here checks for that.
     */
    protected BaseView mView;

    public BaseObserver(Object resource, BaseView mView) {
        this.mResource = resource;
        this.mView = mView;
    }

    /**
     * Leaves both fields null, so no loading indicator is shown and only the subclass hooks report
     * results.
     */
    public BaseObserver() {

    }


    @Override
    protected void onStart() {
        if (mView != null) {
            Log.i("TAG", "onStart: showLoading");
            mView.showLoading();
        }
    }

    @Override
    public void onNext(B baseResponse) {
        // Token beans report failure through their error code and message rather than isSuccess,
        // so they get their own check; both fields must be non-empty for the bean to count as a
        // failure.
        if (baseResponse instanceof GrantBean || baseResponse instanceof AccessBean) {  // token
            if (!TextUtils.isEmpty(baseResponse.getErrorCode()) && !TextUtils.isEmpty(baseResponse.getErrorMsg())) {
                L.e("bean error code," , baseResponse.getErrorCode() + baseResponse.getErrorMsg());
                onError(baseResponse.getErrorMsg());
                if (mView != null) mView.onError(baseResponse);
                // Codes 1 and 2 are account or password errors.
                if (RespondCode.CODE_1.equals(baseResponse.getErrorCode()) || RespondCode.CODE_2.equals(baseResponse.getErrorCode())) {
                    // 密码/账号 错误
                    if (mResource != null && mResource instanceof VerifyActivity) {  // 密码错误
                        // Worked case: a stored count of 1 is decremented to 0 and saved, so times
                        // < 1 holds and the user is logged out; a stored count of 5 becomes 4 and
                        // only the attempt is used up.
                        int times = InfoUtils.getTimesPasswordVerify();
                        InfoUtils.setTimesPasswordVerify(--times);
                        if (times < 1) {  // 次数用完，退出登录
                            L.e("retryTime", String.valueOf(times));
                            onUserLogout();
                        }
                    } else {  // 密码错误
                        // Outside the verify screen, a wrong credential logs the user out at once.
                        onUserLogout();
                    }
                }
                if (RespondCode.CODE_4.equals(baseResponse.getErrorCode()) || RespondCode.CODE_6.equals(baseResponse.getErrorCode()) || RespondCode.CODE_100.equals(baseResponse.getErrorCode())) {
                    // 异地登录或者异常登录，退出登录
                    onUserLogout();
                }
                if (RespondCode.CODE_101.equals(baseResponse.getErrorCode())) {
                    // 需要短信验证
                    EventBus.getDefault().post(new MessageEvent(RespondCode.CODE_101));
                }
            } else {
                // token 获取成功了，重置密码输错次数为5
                InfoUtils.setTimesPasswordVerify(5);
                onSuccess(baseResponse);
            }
        } else if (baseResponse instanceof KeyModulesBean) {
            // 模块化请求
            onSuccess(baseResponse);
        } else {
            // All other beans are judged by isSuccess. A failure calls both error hooks: the bean
            // one for the view and the text one for the subclass.
            if (baseResponse.isSuccess()) {
                L.e("BaseObserver -- onSuccess");
                onSuccess(baseResponse);
            } else {
                onError(baseResponse);
                onError(baseResponse.getErrorMsg());
            }
        }
        // The loading indicator is hidden after every bean, whichever branch ran.
        if (mView != null) {
            mView.hideLoading();
        }

    }

    @Override
    public void onComplete() {
        L.e("BaseObserver -- base onComplete");
        if (mView != null) {
            L.e("BaseObserver -- base onComplete  111");
            mView.hideLoading();
            Log.i("TAG", "onComplete: hideLoading");
        }

    }

    @Override
    public void onError(Throwable t) {
        L.e("BaseObserver -- >> " + t);
        if (mView != null) {
            Log.i("TAG", "onError: hideLoading");
            mView.hideLoading();
        }

        // The checks run from network failures to parse failures to the app's own exception types,
        // and the first match wins. Any type not listed only sends its toString text to
        // onError(String).
        if (t instanceof HttpException) {     // HTTP错误
            onException(ERROR_NETWORK);
        } else if (t instanceof ConnectException
                || t instanceof UnknownHostException) {   // 连接错误
            onException(ERROR_CONNECT);
        } else if (t instanceof InterruptedIOException) {  // 连接超时
            onException(ERROR_CONNECT_TIMEOUT);
        } else if (t instanceof JsonParseException
                || t instanceof JSONException
                || t instanceof ParseException) {   // 解析错误
            onException(ERROR_PARSE);
        } else if (t instanceof TokenFetchErrorCodeException) { // 获取token时业务上的错误代码
            // onException calls onTokenFetchError, which clears user data and opens the login
            // screen. The cause is then passed back into this method so that its own type is
            // handled as well.
            onException(ERROR_TOKEN_FETCH_ERROR_CODE);
            // 交给子类去特殊处理
            onError(t.getCause());

            // 需要短信验证
            if (t.getMessage().equals("请进行短信认证")) {
                EventBus.getDefault().post(new MessageEvent(RespondCode.CODE_101));
            }

        } else if (t instanceof TokenInvalidException) { // token无效之后重新获取时，出现该错误，token无效

            TokenInvalidException exception = (TokenInvalidException) t;
            // Code 100 means a login error and forces a logout. Any other code only posts the SMS
            // event, and only when the message asks for SMS authentication, with either the
            // full-width or the ASCII exclamation mark.
            if (exception.getCode().equals(RespondCode.CODE_100)) {  // 登录出错
                onException(ERROR_USER_LOGOUT);
            } else {
                if (!TextUtils.isEmpty(exception.getMessage()) && (exception.getMessage().equals("请进行短信认证！") || exception.getMessage().equals("请进行短信认证!"))) {
                    EventBus.getDefault().post(new MessageEvent(RespondCode.CODE_101));
                }
            }
            // 交给子类去特殊处理
            onError(t.getCause());
        } else if (t instanceof UserInfoEmptyException) { // 本地信息错误，强制退出登录
            // 交给框架处理，不需要子类处理
            onException(ERROR_USER_LOGOUT);
        } else if (t instanceof GetDataException) {  // 该错误交给子类直接处理异常信息提示即可
            // 交给子类去特殊处理
            onError(t.getCause());
        } else {
            // The recursive calls above pass getCause(), which may be null, hence this check; a
            // null cause produces no message.
            if (t != null) onError(t.toString());
        }
        if (mView != null) {
            mView.hideLoading();
        }
    }

    /**
     * 统一处理异常抛出
     *
     * @param exception 异常值
     */
    private void onException(int exception) {
        // Maps an internal code to a text for onError(String) or to one of the overridable session
        // hooks; a code not listed does nothing.
        switch (exception) {
            case ERROR_PARSE:
                onError("数据解析失败");
                break;
            case ERROR_NETWORK:
                onError("网络问题");
                break;
            case ERROR_CONNECT:
                onError("网络连接失败");
                break;
            case ERROR_CONNECT_TIMEOUT:
                onError("连接超时");
                break;
            case ERROR_TOKEN_INVALID:    // token无效
                onUserInvalid();
                break;
            case ERROR_USER_LOGOUT:      // 强制退出登录
                onUserLogout();
                break;
            case ERROR_TOKEN_FETCH_ERROR_CODE: // 获取token错误时业务上出现错误
                onTokenFetchError();
                break;
            default:
        }
    }

    /**
     * token 过期执行时操作
     */
    public void onUserInvalid() {
    }

    /**
     * 执行此方法时，提示错误信息并退出登录
     */
    public void onUserLogout() {
        // The default logout clears stored user data first, then opens the login screen by its
        // action name; subclasses may override it to add steps.
        InfoUtils.clearUserInfo();
        OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    /**
     * 业务上获取token的时候错误
     */
    public void onTokenFetchError() {
        // Same steps as onUserLogout, kept as a separate hook so a subclass can react differently
        // to a token-fetch failure.
        InfoUtils.clearUserInfo();
        OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
    }

    /**
     * Called from onNext for failed non-token beans, alongside onError(String); it hands the bean
     * to the view and hides the loading indicator.
     */
    public void onError(B response) {
        L.e("BaseObserver -- base onError");
        if (mView != null) {
            mView.onError(response);
            mView.hideLoading();
        }
    }

    /**
     * Receives a display text: a fixed message from onException, a server error message, or an
     * exception's toString.
     */
    public abstract void onError(String errorMsg);

    // 自定义处理方法
    public abstract <B> void onSuccess(B response);


    /**
     * Annotation type used only as a holder of server error-code strings. Its fields are
     * implicitly public static final constants, compared with equals against a bean's error code,
     * and the annotation itself is dropped at compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface RespondCode {
        String CODE_1 = "1";
        String CODE_2 = "2";
        String CODE_3 = "3";
        String CODE_4 = "4";
        String CODE_5 = "5";
        String CODE_6 = "6";
        String CODE_8 = "8";
        String CODE_10 = "10";
        String CODE_12 = "12";
        String CODE_100 = "100";
        String CODE_101 = "101";
        String CODE_400 = "400";
    }
}
