/*
 * An exception whose message is the given text.
 */
package cn.edu.belriza.PKUAndroid.utils.network.exception;

public class ApiException extends Exception {
    public ApiException(int code, String message) {
        super(message);
    }
}
