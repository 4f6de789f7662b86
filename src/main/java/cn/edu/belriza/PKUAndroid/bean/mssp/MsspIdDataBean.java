/*
 * Serializable holder for an msspId, a personId and create and update times, filled by Gson from
 * the keys shown. Fields start as empty strings, but the setters store nulls unchanged, so each
 * getter maps null back to an empty string.
 */
package cn.edu.belriza.PKUAndroid.bean.mssp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsspIdDataBean implements Serializable {
  @SerializedName("msspId")
  private String msspId = "";

  @SerializedName("personId")
  private String personId = "";

  @SerializedName("createTime")
  private String createTime = "";

  @SerializedName("updateTime")
  private String updateTime = "";

  /**
   * Mapped by field name from the JSON key "result". Only one level is unwrapped: if a.result is b
   * and b.result is c, a.getResult() returns b.
   */
  private MsspIdDataBean result;

  /**
   * Returns the nested result when present, otherwise this object itself.
   */
  public MsspIdDataBean getResult() {
    return result != null ? result : this;
  }

  /**
   * Builds JSON-like text by hand from msspId, personId and the nested result, which prints
   * through its own toString or as null; createTime and updateTime are left out.
   */
  @Override
  public String toString() {
    return "{"
        + "\"msspId\":\"" + msspId + "\""
        + ", "
        + "\"personId\":\"" + personId + "\""
        + ", "
        + "\"result\":"
        + result
        + '}';
  }

  /** @return non-null */
  public String getMsspId() {
    if (msspId == null) return "";
    return msspId;
  }

  public void setMsspId(String msspId) {
    this.msspId = msspId;
  }

  /** @return non-null */
  public String getPersonId() {
    if (personId == null) return "";
    return personId;
  }

  public void setPersonId(String personId) {
    this.personId = personId;
  }

  /** @return non-null */
  public String getCreateTime() {
    if (createTime == null) return "";
    return createTime;
  }

  public void setCreateTime(String createTime) {
    this.createTime = createTime;
  }

  /** @return non-null */
  public String getUpdateTime() {
    if (updateTime == null) return "";
    return updateTime;
  }

  public void setUpdateTime(String updateTime) {
    this.updateTime = updateTime;
  }
}
