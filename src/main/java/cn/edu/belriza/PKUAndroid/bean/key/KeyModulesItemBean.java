/*
 * Gson-mapped entry carrying a single module id from the JSON key "moduleID"; the getter and
 * setter both turn null into an empty string.
 */
package cn.edu.belriza.PKUAndroid.bean.key;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

public class KeyModulesItemBean extends BaseBean {
  @SerializedName("moduleID")
  private String moduleId;

  /** @return non-null */
  public String getModuleId() {
    if (moduleId == null) return "";
    return moduleId;
  }

  public void setModuleId(String moduleId) {
    if (moduleId == null) moduleId = "";
    this.moduleId = moduleId;
  }
}
