package cn.edu.belriza.PKUAndroid.base.http.exception;

import cn.edu.belriza.PKUAndroid.base.BaseException;

/**
 * The grant or access token could not be had; carries the server's message and error code.
 */
public class TokenInvalidException extends BaseException {
    private final String code;

    public TokenInvalidException(String message, String code) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
