/*
 * Holds a retcode, an errmsg and an obj with SDKNAMELIST and SCHOOLCODE, all Strings, with no
 * logic.
 */
package com.brameza.offcodesdk.bean;

public class SdkNameListBean {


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

        /**
         * SDKNAMELIST is one String rather than a list, so any splitting into names happens in
         * callers; it is null until set.
         */
        private String SDKNAMELIST;
        private String SCHOOLCODE;

        public String getSDKNAMELIST() {
            return SDKNAMELIST;
        }

        public void setSDKNAMELIST(String SDKNAMELIST) {
            this.SDKNAMELIST = SDKNAMELIST;
        }

        public String getSCHOOLCODE() {
            return SCHOOLCODE;
        }

        public void setSCHOOLCODE(String SCHOOLCODE) {
            this.SCHOOLCODE = SCHOOLCODE;
        }
    }
}
