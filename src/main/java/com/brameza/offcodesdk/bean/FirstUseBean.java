/*
 * Holds a retcode, an errmsg and a nested object whose single int field FIRSTUSE reads 0 until
 * set.
 */
package com.brameza.offcodesdk.bean;

public class FirstUseBean {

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
         * This is an int, unlike the String FIRSTUSE in VoucherBean, so an unset value and an
         * explicit 0 look the same.
         */
        private int FIRSTUSE;

        public int getFIRSTUSE() {
            return FIRSTUSE;
        }

        public void setFIRSTUSE(int FIRSTUSE) {
            this.FIRSTUSE = FIRSTUSE;
        }
    }
}
