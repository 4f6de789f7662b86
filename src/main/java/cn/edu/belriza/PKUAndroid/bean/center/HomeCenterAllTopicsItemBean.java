/*
 * Category from the user-permission answer, decoded by Gson on top of the BaseBean status fields.
 * Each getter returns an empty string for a missing field, so callers can show or compare values
 * without null checks.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

/**
 * getUserPerm.do 返回的分类.
 */
@SuppressWarnings("all")
public class HomeCenterAllTopicsItemBean extends BaseBean {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("dispOrder")
    private String dispOrder;

    public String getId() {
        return id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getDispOrder() {
        return dispOrder == null ? "" : dispOrder;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so missing ones show as null.
        return "{" + super.toString() + "\"id\":\"" + id + "\", \"name\":\"" + name + "\", \"dispOrder\":\"" + dispOrder + "\"}";
    }
}
