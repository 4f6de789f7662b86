/*
 * Holds a retCode, a messageCode, a message, an onLineCode and a byte array, with no logic;
 * retCode reads 0 until set.
 */
package com.brameza.offcodesdk.bean;

public class OffLineSDKBean {

    private int retCode;
    private String messageCode;
    private String message;
    private String onLineCode;
    private byte[] bytes;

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

    /**
     * Stores the caller's array reference itself, so later writes to that array show through
     * getBytes.
     */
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
}
