/*
 * Holds a retcode, an errmsg and an obj carrying ACCOUNT, VOUCHER, SDKNAME and FIRSTUSE as
 * Strings; no member here does more than get or set.
 */
package com.brameza.offcodesdk.bean;

public class VoucherBean {


    private String retcode;
    private ObjBean obj;
    private String errmsg;

    public String getRetcode() {
        return retcode;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public static class ObjBean {

        private String ACCOUNT;
        private String VOUCHER;
        private String SDKNAME;
        /**
         * A String here, while FirstUseBean holds FIRSTUSE as an int. Moving a value between the
         * two needs a parse, which throws NumberFormatException on null or non-numeric text.
         */
        private String FIRSTUSE;

        public String getACCOUNT() {
            return ACCOUNT;
        }

        public void setACCOUNT(String ACCOUNT) {
            this.ACCOUNT = ACCOUNT;
        }

        public String getVOUCHER() {
            return VOUCHER;
        }

        public void setVOUCHER(String VOUCHER) {
            this.VOUCHER = VOUCHER;
        }

        public String getSDKNAME() {
            return SDKNAME;
        }

        public void setSDKNAME(String SDKNAME) {
            this.SDKNAME = SDKNAME;
        }

        public String getFIRSTUSE() {
            return FIRSTUSE;
        }

        public void setFIRSTUSE(String FIRSTUSE) {
            this.FIRSTUSE = FIRSTUSE;
        }
    }
}
