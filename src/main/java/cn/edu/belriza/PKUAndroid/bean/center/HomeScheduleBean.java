/*
 * Holds a home schedule summary: a count string, a module URL and several separate error message
 * strings. These sit on top of the BaseBean error code, message and success flag. Every getter and
 * setter maps null to an empty string, while toString prints the raw fields. The three-argument
 * constructor creates a result that carries only the BaseBean status.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("all")
public class HomeScheduleBean extends BaseBean {

    /**
     * The count arrives as text and nothing here converts it to a number, so any caller that
     * parses it must cope with an empty or non-numeric value.
     */
    @SerializedName("num")
    private String num;

    /**
     * Like the other ErrMsg fields, this one is kept apart from the BaseBean errorMsg and is read
     * and set on its own.
     */
    @SerializedName("eventReportErrMsg")
    private String eventReportErrMsg;

    @SerializedName("moduleUrl")
    private String moduleUrl;

    @SerializedName("procErrMsg")
    private String procErrMsg;

    @SerializedName("fspErrMsg")
    private String fspErrMsg;

    @SerializedName("oaErrMsg")
    private String oaErrMsg;

    /**
     * constructors
     */
    public HomeScheduleBean() {
    }

    public HomeScheduleBean(String errorCode, String errorMsg, boolean success) {
        super.setErrorCode(errorCode);
        super.setErrorMsg(errorMsg);
        super.setSuccess(success);
    }

    /**
     * getter and setter
     */
    public String getNum() {
        return num == null ? "" : num;
    }

    public void setNum(String num) {
        this.num = num == null ? "" : num;
    }

    public String getProcErrMsg() {
        return procErrMsg == null ? "" : procErrMsg;
    }

    public void setProcErrMsg(String procErrMsg) {
        this.procErrMsg = procErrMsg == null ? "" : procErrMsg;
    }

    public String getFspErrMsg() {
        return fspErrMsg == null ? "" : fspErrMsg;
    }

    public void setFspErrMsg(String fspErrMsg) {
        this.fspErrMsg = fspErrMsg == null ? "" : fspErrMsg;
    }

    public String getOaErrMsg() {
        return oaErrMsg == null ? "" : oaErrMsg;
    }

    public void setOaErrMsg(String oaErrMsg) {
        this.oaErrMsg = oaErrMsg == null ? "" : oaErrMsg;
    }

    public String getEventReportErrMsg() {
        return eventReportErrMsg == null ? "" : eventReportErrMsg;
    }

    public void setEventReportErrMsg(String eventReportErrMsg) {
        this.eventReportErrMsg = eventReportErrMsg == null ? "" : eventReportErrMsg;
    }

    public String getModuleUrl() {
        return moduleUrl == null ? "" : moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl == null ? "" : moduleUrl;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // Lists the fields in a different order from their declarations and prints null for any
        // field never set.
        return "{" +
                super.toString() +
                "\"num\":\"" + num + '\"' +
                ", \"procErrMsg\":\"" + procErrMsg + '\"' +
                ", \"fspErrMsg\":\"" + fspErrMsg + '\"' +
                ", \"oaErrMsg\":\"" + oaErrMsg + '\"' +
                ", \"eventReportErrMsg\":\"" + eventReportErrMsg + '\"' +
                ", \"moduleUrl\":\"" + moduleUrl + '\"' +
                '}';
    }
}
