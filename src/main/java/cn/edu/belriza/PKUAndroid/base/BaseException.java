/*
 * Checked exception carrying either no message or one text message.
 */
package cn.edu.belriza.PKUAndroid.base;

public class BaseException extends Exception {

    public BaseException() {
        super();
    }

    public BaseException(String s) {
        super(s);
    }
}
