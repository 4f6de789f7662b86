/*
 * Turns any throwable from a network call into an ApiException that carries one of the integer
 * codes below and the throwable's message. Gson and org.json parse errors and text ParseException
 * get the parse code. Connection, unknown-host and socket-timeout failures get the network code.
 * Anything else gets the unknown code.
 */
package cn.edu.belriza.PKUAndroid.utils.network.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public class CustomException {


    /**
     * 未知错误
     */
    public static final int ERROR_UNKNOWN = 1000;
    /**
     * 解析错误
     */
    public static final int ERROR_PARSE = ERROR_UNKNOWN + 1;
    /**
     * 网络错误
     */
    public static final int ERROR_NETWORK = ERROR_UNKNOWN + 2;
    /**
     * 协议出错
     */
    public static final int ERROR_HTTP = ERROR_UNKNOWN + 3;




    /**
     * The checks run top to bottom and the first match wins. A null argument matches no instanceof
     * test and throws NullPointerException at getMessage in the last branch.
     */
    public static ApiException handleException(Throwable e) {
        ApiException ex;
        if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            ex = new ApiException( ERROR_PARSE, e.getMessage());
        } else if (e instanceof ConnectException) {
            ex = new ApiException( ERROR_NETWORK, e.getMessage());
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            ex = new ApiException(ERROR_NETWORK, e.getMessage());
        } else {
            ex = new ApiException( ERROR_UNKNOWN, e.getMessage());
        }
        return ex;

    }
}
