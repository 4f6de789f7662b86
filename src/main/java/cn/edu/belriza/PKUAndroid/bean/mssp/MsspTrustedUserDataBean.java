/*
 * Serializable holder for an msspId, auth code, QR code and expiration time, filled by Gson from
 * the keys shown. Fields start as empty strings, but the setters store nulls unchanged, so each
 * getter turns null back into an empty string. A nested result of the same type can carry the data
 * instead of the top level.
 */
package cn.edu.belriza.PKUAndroid.bean.mssp;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MsspTrustedUserDataBean implements Serializable {
  @SerializedName("msspId")
  private String msspId = "";

  @SerializedName("authCode")
  private String authCode = "";

  @SerializedName("qrCode")
  private String qrCode = "";

  @SerializedName("expirationTime")
  private String expirationTime = "";

  private MsspTrustedUserDataBean result;

  /**
   * Hand-built JSON-like text of all four strings plus the nested result, which prints through its
   * own toString or as the word null.
   */
  @Override
  public String toString() {
    return "{"
        + "\"msspId\":\"" + msspId + "\""
        + ", "
        + "\"authCode\":\"" + authCode + "\""
        + ", "
        + "\"qrCode\":\"" + qrCode + "\""
        + ", "
        + "\"expirationTime\":\"" + expirationTime + "\""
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
  public String getAuthCode() {
    if (authCode == null) return "";
    return authCode;
  }

  public void setAuthCode(String authCode) {
    this.authCode = authCode;
  }

  /** @return non-null */
  public String getQrCode() {
    if (qrCode == null) return "";
    return qrCode;
  }

  public void setQrCode(String qrCode) {
    this.qrCode = qrCode;
  }

  /** @return non-null */
  public String getExpirationTime() {
    if (expirationTime == null) return "";
    return expirationTime;
  }

  public void setExpirationTime(String expirationTime) {
    this.expirationTime = expirationTime;
  }

  /**
   * getResult returns the stored value, or this object when none is stored.
   */
  public void setResult(MsspTrustedUserDataBean result) {
    // Passing null restores the fallback to this object. A nested bean's own result is never
    // followed, so getResult unwraps only one level.
    this.result = result;
  }

  public MsspTrustedUserDataBean getResult() {
    return result != null ? result : this;
  }
}
