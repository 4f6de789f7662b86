/*
 * Holds a parsed response as String fields plus one nested ObjBean, each with a plain getter and
 * setter and no other logic. GsonUtils.parseJson can fill it from JSON text, and Gson's default
 * mapping matches JSON keys to these Java field names exactly, so case and underscores must agree.
 * When the input contains ,"obj":"" with no spaces and the first parse throws, parseJson strips
 * that fragment and parses again, so obj comes back null. No value is validated or converted: each
 * stays the text it was given, or null when its key is absent.
 */
package com.brameza.offcodesdk.bean;

public class getOnlineQrCodeBean {

    /**
     * Kept as text, not a number, so any check against an expected code must compare Strings and
     * handle null.
     */
    private String retcode;
    private String errmsg;
    /**
     * Null when the JSON has no "obj" key, has it as JSON null, or when parseJson dropped an
     * empty-string "obj" and reparsed, so callers must check it before reading ObjBean fields.
     */
    private ObjBean obj;

    /**
     * Each getter returns the stored reference as it is, which may be null.
     */
    public String getRetcode() {
        return retcode;
    }

    public String getErrmsg() {
        return errmsg;
    }

    public ObjBean getObj() {
        return obj;
    }

    public void setRetcode(String retcode) {
        this.retcode = retcode;
    }

    public void setErrmsg(String errmsg) {
        this.errmsg = errmsg;
    }

    public void setObj(ObjBean obj) {
        this.obj = obj;
    }

    /**
     * Declared static, so it can be created without an enclosing getOnlineQrCodeBean instance when
     * Gson builds the nested object from the "obj" value.
     */
    public static class ObjBean {

        /**
         * Every field is a String, so flag-like or numeric-looking values are neither parsed nor
         * range-checked here; a missing key leaves its field null.
         */
        private String SYSTEMTIME;
        private String PID;
        private String USERHASHKEY;
        private String BARCODE;
        private String ALGORITHMFLAG;
        private String KEYID;
        private String EXPIRES;
        private String ACCTYPE;
        private String PAYACC;
        private String PAYTYPE;
        private String FREEZEFLAG;
        private String LOSTFLAG;
        private String CARDLOSTTRANSFLAG;
        private String VERSION;
        private String IDNO;
        private String ACCOUNT;
        private String OFFLINENUMBER;
        /**
         * The underscore is part of the matched name, so a JSON key spelled OFFLINEAUTHCODEFLAG
         * would not fill this field and it would stay null.
         */
        private String OFFLINE_AUTHCODEFLAG;
        private String OFFLINESWITCH;
        private String OFFLINEEFFECTIVETIME;
        private String OFFLINEPROHIBITPID;
        private String OFFLINEINVALIDDAYS;
        private String OFFLINEUSERDATA;

        public String getSYSTEMTIME() {
            return SYSTEMTIME;
        }

        public String getPID() {
            return PID;
        }

        public String getUSERHASHKEY() {
            return USERHASHKEY;
        }

        public String getBARCODE() {
            return BARCODE;
        }

        public String getALGORITHMFLAG() {
            return ALGORITHMFLAG;
        }

        public String getKEYID() {
            return KEYID;
        }

        public String getEXPIRES() {
            return EXPIRES;
        }

        public String getACCTYPE() {
            return ACCTYPE;
        }

        public String getPAYACC() {
            return PAYACC;
        }

        public String getPAYTYPE() {
            return PAYTYPE;
        }

        public String getFREEZEFLAG() {
            return FREEZEFLAG;
        }

        public String getLOSTFLAG() {
            return LOSTFLAG;
        }

        public String getCARDLOSTTRANSFLAG() {
            return CARDLOSTTRANSFLAG;
        }

        public String getVERSION() {
            return VERSION;
        }

        public String getIDNO() {
            return IDNO;
        }

        public String getACCOUNT() {
            return ACCOUNT;
        }

        public String getOFFLINENUMBER() {
            return OFFLINENUMBER;
        }

        public String getOFFLINE_AUTHCODEFLAG() {
            return OFFLINE_AUTHCODEFLAG;
        }

        public String getOFFLINESWITCH() {
            return OFFLINESWITCH;
        }

        public String getOFFLINEEFFECTIVETIME() {
            return OFFLINEEFFECTIVETIME;
        }

        public String getOFFLINEPROHIBITPID() {
            return OFFLINEPROHIBITPID;
        }

        public String getOFFLINEINVALIDDAYS() {
            return OFFLINEINVALIDDAYS;
        }

        public String getOFFLINEUSERDATA() {
            return OFFLINEUSERDATA;
        }

        /**
         * Setters are plain assignments listed in an order unrelated to the field order; none
         * rejects null, trims text or checks format.
         */
        public void setOFFLINENUMBER(String OFFLINENUMBER) {
            this.OFFLINENUMBER = OFFLINENUMBER;
        }

        public void setOFFLINE_AUTHCODEFLAG(String OFFLINE_AUTHCODEFLAG) {
            this.OFFLINE_AUTHCODEFLAG = OFFLINE_AUTHCODEFLAG;
        }

        public void setOFFLINESWITCH(String OFFLINESWITCH) {
            this.OFFLINESWITCH = OFFLINESWITCH;
        }

        public void setOFFLINEEFFECTIVETIME(String OFFLINEEFFECTIVETIME) {
            this.OFFLINEEFFECTIVETIME = OFFLINEEFFECTIVETIME;
        }

        public void setOFFLINEPROHIBITPID(String OFFLINEPROHIBITPID) {
            this.OFFLINEPROHIBITPID = OFFLINEPROHIBITPID;
        }

        public void setOFFLINEINVALIDDAYS(String OFFLINEINVALIDDAYS) {
            this.OFFLINEINVALIDDAYS = OFFLINEINVALIDDAYS;
        }

        public void setOFFLINEUSERDATA(String OFFLINEUSERDATA) {
            this.OFFLINEUSERDATA = OFFLINEUSERDATA;
        }

        public void setSYSTEMTIME(String SYSTEMTIME) {
            this.SYSTEMTIME = SYSTEMTIME;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public void setUSERHASHKEY(String USERHASHKEY) {
            this.USERHASHKEY = USERHASHKEY;
        }

        public void setBARCODE(String BARCODE) {
            this.BARCODE = BARCODE;
        }

        public void setALGORITHMFLAG(String ALGORITHMFLAG) {
            this.ALGORITHMFLAG = ALGORITHMFLAG;
        }

        public void setKEYID(String KEYID) {
            this.KEYID = KEYID;
        }

        public void setEXPIRES(String EXPIRES) {
            this.EXPIRES = EXPIRES;
        }

        public void setACCTYPE(String ACCTYPE) {
            this.ACCTYPE = ACCTYPE;
        }

        public void setPAYACC(String PAYACC) {
            this.PAYACC = PAYACC;
        }

        public void setPAYTYPE(String PAYTYPE) {
            this.PAYTYPE = PAYTYPE;
        }

        public void setFREEZEFLAG(String FREEZEFLAG) {
            this.FREEZEFLAG = FREEZEFLAG;
        }

        public void setLOSTFLAG(String LOSTFLAG) {
            this.LOSTFLAG = LOSTFLAG;
        }

        public void setCARDLOSTTRANSFLAG(String CARDLOSTTRANSFLAG) {
            this.CARDLOSTTRANSFLAG = CARDLOSTTRANSFLAG;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

        public void setIDNO(String IDNO) {
            this.IDNO = IDNO;
        }

        public void setACCOUNT(String ACCOUNT) {
            this.ACCOUNT = ACCOUNT;
        }
    }
}
