/*
 * Holds a user's profile as nine strings with no SerializedName annotations. When Gson fills it as
 * GrantBean's userInfo, the JSON keys must match these field names exactly. Every getter returns
 * "" for a null field and every setter stores "" for null. toString reads the fields directly
 * instead.
 */
package cn.edu.belriza.PKUAndroid.bean.token;

import androidx.annotation.NonNull;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

public class UserInfoBean extends BaseBean {
    /**
     * No field has an initial value, so a bean built without JSON or setters reads as "" through
     * every getter but as "null" in toString.
     */
    private String name;
    private String status;
    private String identityId;
    /**
     * deptId and dept are independent fields; setting one leaves the other as it was.
     */
    private String deptId;
    private String dept;
    /**
     * identityType, detailType and identityStatus are kept as the raw strings received; the class
     * checks none of them.
     */
    private String identityType;
    private String detailType;
    private String identityStatus;
    private String campus;

    public String getName() {
        return name != null ? name : "";
    }

    public void setName(String value) {
        this.name = value != null ? value : "";
    }

    public String getStatus() {
        return status != null ? status : "";
    }

    public void setStatus(String value) {
        this.status = value != null ? value : "";
    }

    public String getIdentityId() {
        return identityId != null ? identityId : "";
    }

    public void setIdentityId(String value) {
        this.identityId = value != null ? value : "";
    }

    public String getDeptId() {
        return deptId != null ? deptId : "";
    }

    public void setDeptId(String value) {
        this.deptId = value != null ? value : "";
    }

    public String getDept() {
        return dept != null ? dept : "";
    }

    public void setDept(String value) {
        this.dept = value != null ? value : "";
    }

    public String getIdentityType() {
        return identityType != null ? identityType : "";
    }

    public void setIdentityType(String value) {
        this.identityType = value != null ? value : "";
    }

    public String getDetailType() {
        return detailType != null ? detailType : "";
    }

    public void setDetailType(String value) {
        this.detailType = value != null ? value : "";
    }

    public String getIdentityStatus() {
        return identityStatus != null ? identityStatus : "";
    }

    public void setIdentityStatus(String value) {
        this.identityStatus = value != null ? value : "";
    }

    public String getCampus() {
        return campus != null ? campus : "";
    }

    public void setCampus(String value) {
        this.campus = value != null ? value : "";
    }

    @NonNull
    @Override
    public String toString() {
        // Quotes every value by hand, so a null field appears as the text null in quotes. For
        // example, an empty bean gives {"name":"null", ...}, whereas getName returns "".
        return "{" +
                "\"name\":\"" + name + "\", " +
                "\"status\":\"" + status + "\", " +
                "\"identityId\":\"" + identityId + "\", " +
                "\"deptId\":\"" + deptId + "\", " +
                "\"dept\":\"" + dept + "\", " +
                "\"identityType\":\"" + identityType + "\", " +
                "\"detailType\":\"" + detailType + "\", " +
                "\"identityStatus\":\"" + identityStatus + "\", " +
                "\"campus\":\"" + campus + "\"" +
                "}";
    }
}
