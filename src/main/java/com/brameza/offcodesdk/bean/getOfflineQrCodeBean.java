/*
 * Holds a retcode, an errmsg and an obj with eighteen String fields, each reachable through a
 * plain getter and setter pair. No field is parsed or checked here: every value arrives and leaves
 * as text, and any field never set reads null.
 */
package com.brameza.offcodesdk.bean;

public class getOfflineQrCodeBean {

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

    /**
     * Every field is a String, so checks compare text. Putting the literal first, as in
     * "x".equals(getFREEZEFLAG()), returns false instead of throwing when the field is unset.
     */
    public static class ObjBean {

        private String ACCOUNT;
        private String PID;
        private String KEYID;
        /**
         * OFFLINESWITCH, FREEZEFLAG, CARDLOSTTRANSFLAG, ALGORITHMFLAG, OFFLINE_AUTHCODEFLAG and
         * LOSTFLAG are held as text, not booleans, so their meaning rests on the values callers
         * compare them against.
         */
        private String OFFLINESWITCH;
        private String OFFLINEUSERDATA;
        private String IDNO;
        private String USERHASHKEY;
        private String FREEZEFLAG;
        private String CARDLOSTTRANSFLAG;
        private String ALGORITHMFLAG;
        private String OFFLINE_AUTHCODEFLAG;
        private String VERSION;
        /**
         * SYSTEMTIME and OFFLINEEFFECTIVETIME are kept as unparsed text, so comparing them as
         * times needs a conversion whose format this class does not fix.
         */
        private String SYSTEMTIME;
        private String LOSTFLAG;
        /**
         * OFFLINENUMBER and OFFLINEINVALIDDAYS are Strings; arithmetic on them needs
         * Integer.parseInt first, which throws NumberFormatException for null or non-digit text.
         */
        private String OFFLINENUMBER;
        private String OFFLINEINVALIDDAYS;
        private String OFFLINEEFFECTIVETIME;
        private String OFFLINEPROHIBITPID;

        public String getACCOUNT() {
            return ACCOUNT;
        }

        public void setACCOUNT(String ACCOUNT) {
            this.ACCOUNT = ACCOUNT;
        }

        public String getPID() {
            return PID;
        }

        public void setPID(String PID) {
            this.PID = PID;
        }

        public String getKEYID() {
            return KEYID;
        }

        public void setKEYID(String KEYID) {
            this.KEYID = KEYID;
        }

        public String getOFFLINESWITCH() {
            return OFFLINESWITCH;
        }

        public void setOFFLINESWITCH(String OFFLINESWITCH) {
            this.OFFLINESWITCH = OFFLINESWITCH;
        }

        public String getOFFLINEUSERDATA() {
            return OFFLINEUSERDATA;
        }

        public void setOFFLINEUSERDATA(String OFFLINEUSERDATA) {
            this.OFFLINEUSERDATA = OFFLINEUSERDATA;
        }

        public String getIDNO() {
            return IDNO;
        }

        public void setIDNO(String IDNO) {
            this.IDNO = IDNO;
        }

        public String getUSERHASHKEY() {
            return USERHASHKEY;
        }

        public void setUSERHASHKEY(String USERHASHKEY) {
            this.USERHASHKEY = USERHASHKEY;
        }

        public String getFREEZEFLAG() {
            return FREEZEFLAG;
        }

        public void setFREEZEFLAG(String FREEZEFLAG) {
            this.FREEZEFLAG = FREEZEFLAG;
        }

        public String getCARDLOSTTRANSFLAG() {
            return CARDLOSTTRANSFLAG;
        }

        public void setCARDLOSTTRANSFLAG(String CARDLOSTTRANSFLAG) {
            this.CARDLOSTTRANSFLAG = CARDLOSTTRANSFLAG;
        }

        public String getALGORITHMFLAG() {
            return ALGORITHMFLAG;
        }

        public void setALGORITHMFLAG(String ALGORITHMFLAG) {
            this.ALGORITHMFLAG = ALGORITHMFLAG;
        }

        public String getOFFLINE_AUTHCODEFLAG() {
            return OFFLINE_AUTHCODEFLAG;
        }

        public void setOFFLINE_AUTHCODEFLAG(String OFFLINE_AUTHCODEFLAG) {
            this.OFFLINE_AUTHCODEFLAG = OFFLINE_AUTHCODEFLAG;
        }

        public String getVERSION() {
            return VERSION;
        }

        public void setVERSION(String VERSION) {
            this.VERSION = VERSION;
        }

        public String getSYSTEMTIME() {
            return SYSTEMTIME;
        }

        public void setSYSTEMTIME(String SYSTEMTIME) {
            this.SYSTEMTIME = SYSTEMTIME;
        }

        public String getLOSTFLAG() {
            return LOSTFLAG;
        }

        public void setLOSTFLAG(String LOSTFLAG) {
            this.LOSTFLAG = LOSTFLAG;
        }

        public String getOFFLINENUMBER() {
            return OFFLINENUMBER;
        }

        public void setOFFLINENUMBER(String OFFLINENUMBER) {
            this.OFFLINENUMBER = OFFLINENUMBER;
        }

        public String getOFFLINEINVALIDDAYS() {
            return OFFLINEINVALIDDAYS;
        }

        public void setOFFLINEINVALIDDAYS(String OFFLINEINVALIDDAYS) {
            this.OFFLINEINVALIDDAYS = OFFLINEINVALIDDAYS;
        }

        public String getOFFLINEEFFECTIVETIME() {
            return OFFLINEEFFECTIVETIME;
        }

        public void setOFFLINEEFFECTIVETIME(String OFFLINEEFFECTIVETIME) {
            this.OFFLINEEFFECTIVETIME = OFFLINEEFFECTIVETIME;
        }

        public String getOFFLINEPROHIBITPID() {
            return OFFLINEPROHIBITPID;
        }

        public void setOFFLINEPROHIBITPID(String OFFLINEPROHIBITPID) {
            this.OFFLINEPROHIBITPID = OFFLINEPROHIBITPID;
        }
    }
}
