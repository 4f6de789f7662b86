/*
 * A result holder whose three constructors each fill a different subset of retCode, errorCode,
 * messageCode and message. onLineCode, bytes and sno are set only through setters.
 */
package com.brameza.offcodesdk.bean;

public class ResponseBean {

    private int retCode;
    private String messageCode;
    private String message;
    private String onLineCode;
    private byte[] bytes;
    private String sno;
    private  String  errorCode;

    public ResponseBean(int retCode, String messageCode, String message) {
        this.retCode = retCode;
        this.messageCode = messageCode;
        this.message = message;
    }
    /**
     * Leaves retCode at 0 and errorCode null.
     */
    public ResponseBean(String messageCode, String message) {
        this.messageCode = messageCode;
        this.message = message;
    }

    /**
     * This constructor is chosen whenever the first argument is a String, including null. new
     * ResponseBean("1", "m", "x") sets errorCode "1" and leaves retCode 0, while new
     * ResponseBean(1, "m", "x") sets retCode 1 and leaves errorCode null.
     */
    public ResponseBean(String errorCode,String messageCode, String message) {
        this.errorCode=errorCode;
        this.messageCode = messageCode;
        this.message = message;
    }

    public byte[] getBytes() {
        return bytes;
    }



    public String getMessage() {
        return message;
    }

    public String getMessageCode() {
        return messageCode;
    }

    public String getOnLineCode() {
        return onLineCode;
    }

    public int getRetCode() {
        return retCode;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageCode(String messageCode) {
        this.messageCode = messageCode;
    }

    public void setOnLineCode(String onLineCode) {
        this.onLineCode = onLineCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getSno() {
        return sno;
    }

    public void setSno(String sno) {
        this.sno = sno;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }
}
