/*
 * Describes a JSON push message as a Gson-mapped bean: an outer envelope with a tag, a type and a
 * nested transaction record. Gson fills the fields from the JSON keys named in each
 * @SerializedName, so Java field names and wire names may differ. The getters and setters only
 * read and write those fields, with no validation or conversion.
 */
package com.brameza.offcodesdk;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 *
 * cloudPaySocket 推送消息
 * */
public class CloudSocketPush {
    /**
     * Mapped from the JSON key content_tag; a message without that key leaves it null, as with
     * every field here.
     */
    @SerializedName("content_tag")
    private String contentTag;
    // 消息推送类型
    @SerializedName("content_type")
    private String contentType;
    // 传输报文
    @SerializedName("msg_content")
    private MsgContent msgContent;

    public String getContentTag() {
        return contentTag;
    }

    public String getContentType() {
        return contentType;
    }

    public MsgContent getMsgContent() {
        return msgContent;
    }

    public void setContentTag(String contentTag) {
        this.contentTag = contentTag;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setMsgContent(MsgContent msgContent) {
        this.msgContent = msgContent;
    }

    /**
     * Transaction details nested under msg_content. Every field is a String, so amounts, times and
     * ids keep the exact text received and any parsing falls to the caller. It is a non-static
     * inner class, so each instance is tied to an enclosing CloudSocketPush.
     */
    public class MsgContent implements Serializable{
        // 交易金额 
        @SerializedName("tranAmt")
        private String tranAmt;
        // 商户名称
        @SerializedName("mercName")
        private String mercName;
        // 支付产品名称
        @SerializedName("payPrdName")
        private String payPrdName;

        // 交易名称
        @SerializedName("tranName")
        private String tranName;

        // 交易时间
        @SerializedName("tranDt")
        private String tranDt;

        // 商户订单编号
        @SerializedName("outTradeNo")
        private String outTradeNo;

        // 账号id
        @SerializedName("toAcctId")
        private String toAcctId;

        public String getMercName() {
            return mercName;
        }

        public String getOutTradeNo() {
            return outTradeNo;
        }

        public String getPayPrdName() {
            return payPrdName;
        }

        public String getToAcctId() {
            return toAcctId;
        }

        public String getTranAmt() {
            return tranAmt;
        }

        public String getTranDt() {
            return tranDt;
        }

        public String getTranName() {
            return tranName;
        }

        public void setMercName(String mercName) {
            this.mercName = mercName;
        }

        public void setOutTradeNo(String outTradeNo) {
            this.outTradeNo = outTradeNo;
        }

        public void setPayPrdName(String payPrdName) {
            this.payPrdName = payPrdName;
        }

        public void setToAcctId(String toAcctId) {
            this.toAcctId = toAcctId;
        }

        public void setTranAmt(String tranAmt) {
            this.tranAmt = tranAmt;
        }

        public void setTranDt(String tranDt) {
            this.tranDt = tranDt;
        }

        public void setTranName(String tranName) {
            this.tranName = tranName;
        }

        @Override
        public String toString() {
            // Renders all seven fields in declaration order, each in quotes; a null field prints
            // as the text null, so an absent amount shows as tranAmt='null' rather than as an
            // empty value.
            return "MsgContent{" +
                    "tranAmt='" + tranAmt + '\'' +
                    ", mercName='" + mercName + '\'' +
                    ", payPrdName='" + payPrdName + '\'' +
                    ", tranName='" + tranName + '\'' +
                    ", tranDt='" + tranDt + '\'' +
                    ", outTradeNo='" + outTradeNo + '\'' +
                    ", toAcctId='" + toAcctId + '\'' +
                    '}';
        }
    }
}
