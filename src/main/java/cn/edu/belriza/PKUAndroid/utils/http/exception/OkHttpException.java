package cn.edu.belriza.PKUAndroid.utils.http.exception;

public class OkHttpException extends Exception {
    private final int ecode;
    private final Object emsg;

    public OkHttpException(int ecode, Object emsg) {
        super(String.valueOf(emsg));
        this.ecode = ecode;
        this.emsg = emsg;
    }
}
