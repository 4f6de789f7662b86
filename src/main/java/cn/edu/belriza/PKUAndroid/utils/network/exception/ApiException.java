package cn.edu.belriza.PKUAndroid.utils.network.exception;

public class ApiException extends Exception {
    private final int code;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
    }
}
