/*
 * Gson-mapped holder for the list under the JSON key "modules", each entry a KeyModulesItemBean;
 * both accessors turn a missing list into an empty one.
 */
package cn.edu.belriza.PKUAndroid.bean.key;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class KeyModulesBean extends BaseBean {
  @SerializedName("modules")
  private List<KeyModulesItemBean> modules;

  /** @return non-null */
  public List<KeyModulesItemBean> getModules() {
    // A new empty list is returned on each call while the field is null, so items added to it are
    // not kept in this bean.
    if (modules == null) return new ArrayList<>();
    return modules;
  }

  public void setModules(List<KeyModulesItemBean> modules) {
    if (modules == null) modules = new ArrayList<>();
    this.modules = modules;
  }
}
