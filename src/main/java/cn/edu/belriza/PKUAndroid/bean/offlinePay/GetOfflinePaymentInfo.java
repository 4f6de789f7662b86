/*
 * Holds the outer reply of the payment-list request. Gson fills retcode and errmsg, and hands the
 * obj node to OfflinePayAllList, which in turn holds the ItemOfflinePayment entries. Gson writes
 * the fields directly, so the getters are what turn a missing key into an empty string.
 */
package cn.edu.belriza.PKUAndroid.bean.offlinePay;

import com.google.gson.annotations.SerializedName;

/**
 *
 * 获取支付卷数据的基类
 * {"retcode":"0","obj":{...},"errmsg":""}
 *
 */

public class GetOfflinePaymentInfo {


    @SerializedName("retcode")
    private String retcode;

    @SerializedName("errmsg")
    private String errmsg;

    @SerializedName("obj")
    private OfflinePayAllList offlinePayAllList;

    public String getRetcode() {
        return retcode == null ? "" : retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode =  (retcode == null ? "" : retcode);
    }

    public String getErrmsg() {
        return errmsg == null ? "" : errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = (errmsg == null ? "" : errmsg);
    }

    /**
     * Returns null when the reply had no obj node, so check for it before reading ACCOUNT or LIST.
     */
    public OfflinePayAllList getOfflinePayAllList() {
        return offlinePayAllList;
    }

    public void setOfflinePayAllList(OfflinePayAllList offlinePayAllList) {
        this.offlinePayAllList = offlinePayAllList;
    }

    @Override
    public String toString() {
        // Leaves out the obj node and prints the raw fields, so a missing key shows as null here.
        return "GetOfflinePaymentInfo{" +
                "retcode='" + retcode + '\'' +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }
}
