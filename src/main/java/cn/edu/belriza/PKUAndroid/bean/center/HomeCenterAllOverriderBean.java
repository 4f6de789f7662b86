/*
 * Holds a list of module items together with the BaseBean error code, message and success flag, so
 * one object can carry either data or an error outcome.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import java.util.List;

@SuppressWarnings("all")
public class HomeCenterAllOverriderBean extends BaseBean {
    /**
     * Has no SerializedName and package-private access; the getter and setter pass the list
     * through unchanged, null included.
     */
    List<HomeCenterAllOverriderItemBean> homeCenterAllOverriderItemBeans;

    /**
     * constructors
     */
    public HomeCenterAllOverriderBean() {
    }

    public HomeCenterAllOverriderBean(String errorCode, String errorMsg, boolean success) {
        super.setErrorCode(errorCode);
        super.setErrorMsg(errorMsg);
        super.setSuccess(success);
    }

    /**
     * getter and setter
     */
    public List<HomeCenterAllOverriderItemBean> getHomeCenterAllOverriderItemBeans() {
        return homeCenterAllOverriderItemBeans;
    }

    public void setHomeCenterAllOverriderItemBeans(List<HomeCenterAllOverriderItemBean> homeCenterAllOverriderItemBeans) {
        this.homeCenterAllOverriderItemBeans = homeCenterAllOverriderItemBeans;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // Embeds the list's own toString, so each item prints in its own format.
        return "{" +
                super.toString() +
                "\"homeCenterAllOverriderItemBeans\":" + homeCenterAllOverriderItemBeans +
                '}';
    }
}
