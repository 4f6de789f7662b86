/*
 * Plain holder with no logic: a retcode, an errmsg, and an obj carrying ACCOUNT, ACCTYPE and a
 * list of LISTBean entries, each a flat set of getters and setters. Nothing here validates or
 * converts, so any parsing of the String values falls to callers.
 */
package com.brameza.offcodesdk.bean;

import java.util.List;

public class GetSdkListBean {

    /**
     * Typed as Object, unlike the String retcode of the sibling beans, so callers must check the
     * runtime type before comparing or casting.
     */
    private Object retcode;
    private ObjBean obj;
    /**
     * Also Object; it stays null until set.
     */
    private Object errmsg;

    public Object getRetcode() {
        return retcode;
    }

    public void setRetcode(Object retcode) {
        this.retcode = retcode;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    public Object getErrmsg() {
        return errmsg;
    }

    public void setErrmsg(Object errmsg) {
        this.errmsg = errmsg;
    }

    public static class ObjBean {

        private String ACCOUNT;
        private String ACCTYPE;
        /**
         * Null until set rather than empty, so callers that iterate need a null check.
         */
        private List<LISTBean> LIST;

        public String getACCOUNT() {
            return ACCOUNT;
        }

        public void setACCOUNT(String ACCOUNT) {
            this.ACCOUNT = ACCOUNT;
        }

        public String getACCTYPE() {
            return ACCTYPE;
        }

        public void setACCTYPE(String ACCTYPE) {
            this.ACCTYPE = ACCTYPE;
        }

        public List<LISTBean> getLIST() {
            return LIST;
        }

        public void setLIST(List<LISTBean> LIST) {
            this.LIST = LIST;
        }

        /**
         * Each entry mixes int and String fields; when never set, the ints read 0 and the others
         * read null.
         */
        public static class LISTBean {

            private String ID;
            /**
             * An int here, though the enclosing ObjBean holds ACCOUNT as a String, so comparing
             * the two needs a conversion.
             */
            private int ACCOUNT;
            private String NAME;
            private String INTERFACENAME;
            private String DESCPAY;
            private String ISDEFAULT;
            /**
             * SHOWPAY, ORDER, ORDERNO and PAYID are ints, so an absent value and 0 cannot be told
             * apart.
             */
            private int SHOWPAY;
            private int ORDER;
            private String PICURL;
            private String SNAME;
            /**
             * NONPWDLIMIT and SINGLELIMIT hold their values as Strings. A numeric comparison needs
             * parsing first, which throws NumberFormatException on null or non-digit text.
             */
            private String NONPWDLIMIT;
            private String SINGLELIMIT;
            private int ORDERNO;
            private int PAYID;
            /**
             * ISAUTO and ISDEFAULT are Strings rather than booleans, so callers compare text.
             */
            private String ISAUTO;
            private String PARAM5;
            private String VALUE;
            /**
             * Object, so it holds whatever type was assigned; callers check before casting.
             */
            private Object STATE;

            public String getID() {
                return ID;
            }

            public void setID(String ID) {
                this.ID = ID;
            }

            public int getACCOUNT() {
                return ACCOUNT;
            }

            public void setACCOUNT(int ACCOUNT) {
                this.ACCOUNT = ACCOUNT;
            }

            public String getNAME() {
                return NAME;
            }

            public void setNAME(String NAME) {
                this.NAME = NAME;
            }

            public String getINTERFACENAME() {
                return INTERFACENAME;
            }

            public void setINTERFACENAME(String INTERFACENAME) {
                this.INTERFACENAME = INTERFACENAME;
            }

            public String getDESCPAY() {
                return DESCPAY;
            }

            public void setDESCPAY(String DESCPAY) {
                this.DESCPAY = DESCPAY;
            }

            public String getISDEFAULT() {
                return ISDEFAULT;
            }

            public void setISDEFAULT(String ISDEFAULT) {
                this.ISDEFAULT = ISDEFAULT;
            }

            public int getSHOWPAY() {
                return SHOWPAY;
            }

            public void setSHOWPAY(int SHOWPAY) {
                this.SHOWPAY = SHOWPAY;
            }

            public int getORDER() {
                return ORDER;
            }

            public void setORDER(int ORDER) {
                this.ORDER = ORDER;
            }

            public String getPICURL() {
                return PICURL;
            }

            public void setPICURL(String PICURL) {
                this.PICURL = PICURL;
            }

            public String getSNAME() {
                return SNAME;
            }

            public void setSNAME(String SNAME) {
                this.SNAME = SNAME;
            }

            public String getNONPWDLIMIT() {
                return NONPWDLIMIT;
            }

            public void setNONPWDLIMIT(String NONPWDLIMIT) {
                this.NONPWDLIMIT = NONPWDLIMIT;
            }

            public String getSINGLELIMIT() {
                return SINGLELIMIT;
            }

            public void setSINGLELIMIT(String SINGLELIMIT) {
                this.SINGLELIMIT = SINGLELIMIT;
            }

            public int getORDERNO() {
                return ORDERNO;
            }

            public void setORDERNO(int ORDERNO) {
                this.ORDERNO = ORDERNO;
            }

            public int getPAYID() {
                return PAYID;
            }

            public void setPAYID(int PAYID) {
                this.PAYID = PAYID;
            }

            public String getISAUTO() {
                return ISAUTO;
            }

            public void setISAUTO(String ISAUTO) {
                this.ISAUTO = ISAUTO;
            }

            public String getPARAM5() {
                return PARAM5;
            }

            public void setPARAM5(String PARAM5) {
                this.PARAM5 = PARAM5;
            }

            public String getVALUE() {
                return VALUE;
            }

            public void setVALUE(String VALUE) {
                this.VALUE = VALUE;
            }

            public Object getSTATE() {
                return STATE;
            }

            public void setSTATE(Object STATE) {
                this.STATE = STATE;
            }
        }
    }
}
