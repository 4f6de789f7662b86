/*
 * Maps one entry of the LIST array under obj, with Gson binding each field to the upper-case key
 * named in its annotation. The types follow the sample in the class comment: ORDER, ORDERNO,
 * ACCOUNT, PAYID and SHOWPAY are int, while the limits, flags and INDEXNO stay String. Unlike the
 * envelope classes, the getters here pass null through unchanged, so a key missing from the reply
 * reaches callers as null for Strings and 0 for ints.
 */
package cn.edu.belriza.PKUAndroid.bean.offlinePay;

import com.google.gson.annotations.SerializedName;

/**
 *
 * obj 节点的实体
 * "NAME":"银联","ID":"5","SNAME":"","ORDER":1,"ORDERNO":0,"ISDEFAULT":"F","PARAM5":"",
 * "INTERFACENAME":"","SINGLELIMIT":"2000","NONPWDLIMIT":"200","ISAUTO":"1","ACCOUNT":48,
 * "VALUE":"M","INDEXNO":"1","STATE":"1","PAYID":5,"PICURL":"","DESCPAY":"...","SHOWPAY":0
 *
 */

public class ItemOfflinePayment {

    @SerializedName("NAME")
    private String NAME;

    @SerializedName("ID")
    private String ID;

    @SerializedName("SNAME")
    private String SNAME;

    /**
     * Read as int, so a value that is not a whole number makes Gson's parse of the whole reply
     * fail, not just this entry.
     */
    @SerializedName("ORDER")
    private int ORDER;

    @SerializedName("ORDERNO")
    private int ORDERNO;

    /**
     * Kept as the raw flag text, "F" in the sample, so any test of it must compare strings rather
     * than booleans.
     */
    @SerializedName("ISDEFAULT")
    private String ISDEFAULT;

    @SerializedName("PARAM5")
    private String PARAM5;

    @SerializedName("INTERFACENAME")
    private String INTERFACENAME;

    /**
     * Limits arrive as strings such as "2000", so callers must parse them before comparing
     * amounts, and Integer.parseInt throws on a null or empty value.
     */
    @SerializedName("SINGLELIMIT")
    private String SINGLELIMIT;

    @SerializedName("NONPWDLIMIT")
    private String NONPWDLIMIT;

    /**
     * Like ISDEFAULT and STATE, a flag kept as text ("1" in the sample), so a check against a
     * number or boolean will not match.
     */
    @SerializedName("ISAUTO")
    private String ISAUTO;

    /**
     * An int here, while the ACCOUNT key one level up in OfflinePayAllList is a String. They are
     * separate keys and are never copied into each other.
     */
    @SerializedName("ACCOUNT")
    private int ACCOUNT;

    @SerializedName("VALUE")
    private String VALUE;

    @SerializedName("INDEXNO")
    private String INDEXNO;

    @SerializedName("STATE")
    private String STATE;

    @SerializedName("PAYID")
    private int PAYID;

    @SerializedName("PICURL")
    private String PICURL;

    @SerializedName("DESCPAY")
    private String DESCPAY;

    @SerializedName("SHOWPAY")
    private int SHOWPAY;


    /**
     * Returns the stored value as is, so an entry without a NAME key gives null rather than an
     * empty string.
     */
    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Builds an entry by hand from only four fields; every other String field stays null and every
     * other int field stays 0.
     */
    public ItemOfflinePayment(String NAME, String ID, String ISDEFAULT, int ACCOUNT) {
        this.NAME = NAME;
        this.ID = ID;
        this.ISDEFAULT = ISDEFAULT;
        this.ACCOUNT = ACCOUNT;
    }

    /**
     * Sets every field in the order of the JSON keys. The class has no no-argument constructor, so
     * Gson creates instances without running either constructor and fills the fields itself.
     */
    public ItemOfflinePayment(String NAME, String ID, String SNAME, int ORDER,
                              int ORDERNO, String ISDEFAULT, String PARAM5, String INTERFACENAME,
                              String SINGLELIMIT, String NONPWDLIMIT, String ISAUTO, int ACCOUNT,
                              String VALUE, String INDEXNO, String STATE, int PAYID, String PICURL,
                              String DESCPAY, int SHOWPAY) {
        this.NAME = NAME;
        this.ID = ID;
        this.SNAME = SNAME;
        this.ORDER = ORDER;
        this.ORDERNO = ORDERNO;
        this.ISDEFAULT = ISDEFAULT;
        this.PARAM5 = PARAM5;
        this.INTERFACENAME = INTERFACENAME;
        this.SINGLELIMIT = SINGLELIMIT;
        this.NONPWDLIMIT = NONPWDLIMIT;
        this.ISAUTO = ISAUTO;
        this.ACCOUNT = ACCOUNT;
        this.VALUE = VALUE;
        this.INDEXNO = INDEXNO;
        this.STATE = STATE;
        this.PAYID = PAYID;
        this.PICURL = PICURL;
        this.DESCPAY = DESCPAY;
        this.SHOWPAY = SHOWPAY;
    }

    public String getSNAME() {
        return SNAME;
    }

    public void setSNAME(String SNAME) {
        this.SNAME = SNAME;
    }

    public int getORDER() {
        return ORDER;
    }

    public void setORDER(int ORDER) {
        this.ORDER = ORDER;
    }

    public int getORDERNO() {
        return ORDERNO;
    }

    public void setORDERNO(int ORDERNO) {
        this.ORDERNO = ORDERNO;
    }

    public String getISDEFAULT() {
        return ISDEFAULT;
    }

    public void setISDEFAULT(String ISDEFAULT) {
        this.ISDEFAULT = ISDEFAULT;
    }

    public String getPARAM5() {
        return PARAM5;
    }

    public void setPARAM5(String PARAM5) {
        this.PARAM5 = PARAM5;
    }

    public String getINTERFACENAME() {
        return INTERFACENAME;
    }

    public void setINTERFACENAME(String INTERFACENAME) {
        this.INTERFACENAME = INTERFACENAME;
    }

    public String getSINGLELIMIT() {
        return SINGLELIMIT;
    }

    public void setSINGLELIMIT(String SINGLELIMIT) {
        this.SINGLELIMIT = SINGLELIMIT;
    }

    public String getNONPWDLIMIT() {
        return NONPWDLIMIT;
    }

    public void setNONPWDLIMIT(String NONPWDLIMIT) {
        this.NONPWDLIMIT = NONPWDLIMIT;
    }

    public String getISAUTO() {
        return ISAUTO;
    }

    public void setISAUTO(String ISAUTO) {
        this.ISAUTO = ISAUTO;
    }

    public int getACCOUNT() {
        return ACCOUNT;
    }

    public void setACCOUNT(int ACCOUNT) {
        this.ACCOUNT = ACCOUNT;
    }

    public String getVALUE() {
        return VALUE;
    }

    public void setVALUE(String VALUE) {
        this.VALUE = VALUE;
    }

    public String getINDEXNO() {
        return INDEXNO;
    }

    public void setINDEXNO(String INDEXNO) {
        this.INDEXNO = INDEXNO;
    }

    public String getSTATE() {
        return STATE;
    }

    public void setSTATE(String STATE) {
        this.STATE = STATE;
    }

    public int getPAYID() {
        return PAYID;
    }

    public void setPAYID(int PAYID) {
        this.PAYID = PAYID;
    }

    public String getPICURL() {
        return PICURL;
    }

    public void setPICURL(String PICURL) {
        this.PICURL = PICURL;
    }

    public String getDESCPAY() {
        return DESCPAY;
    }

    public void setDESCPAY(String DESCPAY) {
        this.DESCPAY = DESCPAY;
    }

    public int getSHOWPAY() {
        return SHOWPAY;
    }

    public void setSHOWPAY(int SHOWPAY) {
        this.SHOWPAY = SHOWPAY;
    }

    /**
     * Labels the output OfflinePaymentList rather than the class name, so search logs for that
     * label; null fields print as null.
     */
    @Override
    public String toString() {
        return "OfflinePaymentList{" +
                "NAME='" + NAME + '\'' +
                ", ID='" + ID + '\'' +
                ", SNAME='" + SNAME + '\'' +
                ", ORDER=" + ORDER +
                ", ORDERNO=" + ORDERNO +
                ", ISDEFAULT='" + ISDEFAULT + '\'' +
                ", PARAM5='" + PARAM5 + '\'' +
                ", INTERFACENAME='" + INTERFACENAME + '\'' +
                ", SINGLELIMIT='" + SINGLELIMIT + '\'' +
                ", NONPWDLIMIT='" + NONPWDLIMIT + '\'' +
                ", ISAUTO='" + ISAUTO + '\'' +
                ", ACCOUNT=" + ACCOUNT +
                ", VALUE='" + VALUE + '\'' +
                ", INDEXNO='" + INDEXNO + '\'' +
                ", STATE='" + STATE + '\'' +
                ", PAYID=" + PAYID +
                ", PICURL='" + PICURL + '\'' +
                ", DESCPAY='" + DESCPAY + '\'' +
                ", SHOWPAY=" + SHOWPAY +
                '}';
    }
}
