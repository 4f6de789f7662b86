/*
 * Pairs a qrcodeData string with a tipMessage string; both start null and change only through the
 * setters.
 */
package com.brameza.offcodesdk.bean;

public class OffLineCodeByAccountBean {

    private  String  qrcodeData;
    private  String  tipMessage;

    public String getQrcodeData() {
        return qrcodeData;
    }

    public String getTipMessage() {
        return tipMessage;
    }

    public void setQrcodeData(String qrcodeData) {
        this.qrcodeData = qrcodeData;
    }

    public void setTipMessage(String tipMessage) {
        this.tipMessage = tipMessage;
    }
}
