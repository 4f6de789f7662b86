/*
 * Describes one search result row: twelve string fields bound to JSON keys through Gson's
 * SerializedName, plus an image resource id with no key mapping. Every string getter returns ""
 * for a null field and every string setter stores "" for a null value, so reads through accessors
 * never yield null. This holds whether Gson filled the bean or a caller did. toString hands the
 * whole bean to GsonUtil.GsonString.
 */
package cn.edu.belriza.PKUAndroid.bean.search;

import androidx.annotation.NonNull;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class SearchItemBean extends BaseBean {
    /**
     * Fields are package-private, so code in this package can read or write them directly and
     * bypass the null-to-empty guards in the accessors.
     */
    @SerializedName("description")
    String description;
    @SerializedName("favoriteId")
    String favoriteId;
    @SerializedName("imageUrl")
    String imageUrl;
    /**
     * isFinished is kept as text, not a boolean; getIsFinished returns whatever string the JSON
     * held, or "" when the key is absent.
     */
    @SerializedName("isFinished")
    String isFinished;
    @SerializedName("portletClass")
    String portletClass;
    @SerializedName("portletHref")
    String portletHref;
    @SerializedName("portletId")
    String portletId;
    @SerializedName("portletName")
    String portletName;
    /**
     * portletOrder and portletPos are strings, so comparing them as text puts "10" before "9"
     * unless a caller parses them first.
     */
    @SerializedName("portletOrder")
    String portletOrder;
    @SerializedName("portletPos")
    String portletPos;
    @SerializedName("target")
    String target;
    @SerializedName("userId")
    String userId;

    /**
     * imgResId has no SerializedName, unlike the fields above, and it is the one field whose
     * getter can return null.
     */
    Integer imgResId;

    public String getDescription() {
        return description != null ? description : "";
    }

    public void setDescription(String value) {
        this.description = value != null ? value : "";
    }

    public String getFavoriteId() {
        return favoriteId != null ? favoriteId : "";
    }

    public void setFavoriteId(String value) {
        this.favoriteId = value != null ? value : "";
    }

    public String getImageUrl() {
        return imageUrl != null ? imageUrl : "";
    }

    public void setImageUrl(String value) {
        this.imageUrl = value != null ? value : "";
    }

    public String getIsFinished() {
        return isFinished != null ? isFinished : "";
    }

    public void setIsFinished(String value) {
        this.isFinished = value != null ? value : "";
    }

    public String getPortletClass() {
        return portletClass != null ? portletClass : "";
    }

    public void setPortletClass(String value) {
        this.portletClass = value != null ? value : "";
    }

    public String getPortletHref() {
        return portletHref != null ? portletHref : "";
    }

    public void setPortletHref(String value) {
        this.portletHref = value != null ? value : "";
    }

    public String getPortletId() {
        return portletId != null ? portletId : "";
    }

    public void setPortletId(String value) {
        this.portletId = value != null ? value : "";
    }

    public String getPortletName() {
        return portletName != null ? portletName : "";
    }

    public void setPortletName(String value) {
        this.portletName = value != null ? value : "";
    }

    public String getPortletOrder() {
        return portletOrder != null ? portletOrder : "";
    }

    public void setPortletOrder(String value) {
        this.portletOrder = value != null ? value : "";
    }

    public String getPortletPos() {
        return portletPos != null ? portletPos : "";
    }

    public void setPortletPos(String value) {
        this.portletPos = value != null ? value : "";
    }

    public String getTarget() {
        return target != null ? target : "";
    }

    public void setTarget(String value) {
        this.target = value != null ? value : "";
    }

    public String getUserId() {
        return userId != null ? userId : "";
    }

    public void setUserId(String value) {
        this.userId = value != null ? value : "";
    }

    /**
     * Returns null until setImgResId is called, so unboxing the result to int without a check
     * throws NullPointerException.
     */
    public Integer getImgResId() {
        return imgResId;
    }

    /**
     * Takes a primitive int, so this setter can fill the field but never clear it back to null.
     */
    public void setImgResId(int resId) {
        this.imgResId = resId;
    }

    @NonNull
    @Override
    public String toString() {
        return GsonUtil.GsonString(this);
    }
}
