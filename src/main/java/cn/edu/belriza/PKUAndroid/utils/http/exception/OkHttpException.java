/*
 * An exception whose message is emsg's string form, or "null" when emsg is null.
 */
package cn.edu.belriza.PKUAndroid.utils.http.exception;

public class OkHttpException extends Exception {
    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg));
    }
}
