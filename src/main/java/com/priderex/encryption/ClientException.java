/*
 * Checked exception carrying a numeric code and a short text; its message combines them, e.g. code
 * 400 and "Encryption error" give "400:Encryption error".
 */
package com.priderex.encryption;

/**
 * 自定义异常
 */
public class ClientException extends Exception {
    private static final long serialVersionUID = 1L;
    private String errMsg;
    private int errCode;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public ClientException(int errCode, String errMsg) {
        super(errCode + ":" + errMsg);
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
