/*
 * Maps the obj node of the payment-list reply: the ACCOUNT and ACCTYPE strings, plus the LIST
 * array, which Gson turns into ItemOfflinePayment objects. The String getters and setters turn
 * null into an empty string, but the list is returned exactly as stored.
 */
package cn.edu.belriza.PKUAndroid.bean.offlinePay;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * 获取支付卷数据的 obj 节点
 * "ACCOUNT":"...",
 * "ACCTYPE":"2",
 * "LIST":[{"NAME":"银联","ID":"5", ... ,"SHOWPAY":0}]
 *
 */

public class OfflinePayAllList {

    @SerializedName("ACCOUNT")
    private String ACCOUNT;

    @SerializedName("ACCTYPE")
    private String ACCTYPE;

    @SerializedName("LIST")
    private List<ItemOfflinePayment> itemOfflinePaymentList;

    public String getACCOUNT() {
        return ACCOUNT == null ? "" : ACCOUNT;
    }

    public void setACCOUNT(String ACCOUNT) {
        this.ACCOUNT = ACCOUNT == null ? "" : ACCOUNT;
    }

    public String getACCTYPE() {
        return ACCTYPE == null ? "" : ACCTYPE;
    }

    public void setACCTYPE(String ACCTYPE) {
        this.ACCTYPE = ACCTYPE == null ? "" : ACCTYPE;
    }

    /**
     * Returns null, not an empty list, when LIST was absent, so loops over it need a null check
     * first.
     */
    public List<ItemOfflinePayment> getOfflinePaymentListList() {
        return itemOfflinePaymentList;
    }

    public void setOfflinePaymentListList(List<ItemOfflinePayment> itemOfflinePaymentList) {
        this.itemOfflinePaymentList = itemOfflinePaymentList;
    }


    @Override
    public String toString() {
        // Prints only the two strings and none of the list entries.
        return "OfflinePayAllList{" +
                "ACCOUNT='" + ACCOUNT + '\'' +
                ", ACCTYPE='" + ACCTYPE + '\'' +
                '}';
    }
}
