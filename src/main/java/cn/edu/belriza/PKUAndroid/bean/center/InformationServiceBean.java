/*
 * Groups three lists of information service items, recent, hot and favorite, on top of the
 * BaseBean error code, message and success flag. Getters and setters pass the lists through
 * unchanged. So any list may be null when its JSON key is missing.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("all")
public class InformationServiceBean extends BaseBean {

    // 最近浏览
    @SerializedName("recent")
    private List<InformationServiceItemBean> recent;

    // 最热排名
    @SerializedName("hot")
    private List<InformationServiceItemBean> hot;

    // 收藏列表
    @SerializedName("favorite")
    private List<InformationServiceItemBean> favorite;

    /**
     * constructors
     */
    public InformationServiceBean() {
    }

    /**
     * Builds a status-only result with all three lists left null.
     */
    public InformationServiceBean(String errorCode, String errorMsg, boolean success) {
        super.setErrorCode(errorCode);
        super.setErrorMsg(errorMsg);
        super.setSuccess(success);
    }

    /**
     * getter and setter
     */
    public List<InformationServiceItemBean> getRecent() {
        return recent;
    }

    public void setRecent(List<InformationServiceItemBean> recent) {
        this.recent = recent;
    }

    public List<InformationServiceItemBean> getHot() {
        return hot;
    }

    public void setHot(List<InformationServiceItemBean> hot) {
        this.hot = hot;
    }

    public List<InformationServiceItemBean> getFavorite() {
        return favorite;
    }

    public void setFavorite(List<InformationServiceItemBean> favorite) {
        this.favorite = favorite;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // Substitutes "[]" for null lists so the text still reads as empty arrays, although the
        // getters keep returning null in that case.
        return "{" + super.toString() +
                "\"recent\":" + (recent == null ? "[]" : recent) +
                ", \"hot\":" + (hot == null ? "[]" : hot) +
                ", \"favorite\":" + (favorite == null ? "[]" : favorite) +
                '}';
    }
}
