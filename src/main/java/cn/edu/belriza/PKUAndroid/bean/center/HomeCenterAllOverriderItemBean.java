/*
 * A category with the apps under it, built in code from id, name and display order, with the app
 * list set afterwards. Getters turn a null id or name into an empty string; the list getter
 * returns null until the list is set.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import java.util.List;

/**
 * 全部应用中的一个分类及其下的应用.
 */
@SuppressWarnings("all")
public class HomeCenterAllOverriderItemBean extends BaseBean {

    private String id;
    private String name;
    /**
     * Kept only for toString; it has no getter.
     */
    private String dispOrder;
    private List<HomeCenterAllOverriderInItemBean> homeCenterAllOverriderInItemBeans;

    public HomeCenterAllOverriderItemBean(String id, String name, String dispOrder) {
        this.id = id;
        this.name = name;
        this.dispOrder = dispOrder;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<HomeCenterAllOverriderInItemBean> getHomeCenterAllOverriderInItemBeans() {
        return homeCenterAllOverriderInItemBeans;
    }

    public void setHomeCenterAllOverriderInItemBeans(List<HomeCenterAllOverriderInItemBean> homeCenterAllOverriderInItemBeans) {
        this.homeCenterAllOverriderInItemBeans = homeCenterAllOverriderInItemBeans;
    }

    @Override
    public String toString() {
        // Puts BaseBean's fragment inside the braces before this class's fields; the list prints
        // through its elements' own toString.
        return "{" + super.toString() + "\"id\":\"" + id + "\", \"name\":\"" + name + "\", \"dispOrder\":\"" + dispOrder
                + "\", \"homeCenterAllOverriderInItemBeans\":" + homeCenterAllOverriderInItemBeans + "}";
    }
}
