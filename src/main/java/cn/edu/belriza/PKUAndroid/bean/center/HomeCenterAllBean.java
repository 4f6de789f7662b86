/*
 * Wraps a home-center module list response: a count string, rows of module items and a list of
 * topic items. These sit on top of the BaseBean error code, message and success flag. The
 * three-argument constructor builds a status-only result with no data.
 */
package cn.edu.belriza.PKUAndroid.bean.center;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("all")
public class HomeCenterAllBean extends BaseBean {

    @SerializedName("count")
    private String count;

    @SerializedName("rows")
    private List<HomeCenterAllRowsItemBean> rows;

    @SerializedName("topics")
    private List<HomeCenterAllTopicsItemBean> topics;

    /**
     * constructors
     */
    public HomeCenterAllBean() {
    }

    public HomeCenterAllBean(String errorCode, String errorMsg, boolean success) {
        super.setErrorCode(errorCode);
        super.setErrorMsg(errorMsg);
        super.setSuccess(success);
    }

    /**
     * getter and setter
     */
    public String getCount() {
        return count == null ? "" : count;
    }

    public void setCount(String count) {
        this.count = count == null ? "" : count;
    }

    /**
     * Returns the list as stored, which is null when the JSON had no rows key; unlike count, the
     * lists get no empty default.
     */
    public List<HomeCenterAllRowsItemBean> getRows() {
        return rows;
    }

    public void setRows(List<HomeCenterAllRowsItemBean> rows) {
        this.rows = rows;
    }

    public List<HomeCenterAllTopicsItemBean> getTopics() {
        return topics;
    }

    public void setTopics(List<HomeCenterAllTopicsItemBean> topics) {
        this.topics = topics;
    }

    /**
     * toString
     */
    @Override
    public String toString() {
        // Builds JSON-like text by inlining the BaseBean string and each list's own toString
        // output.
        return "{" +
                super.toString() +
                "\"count\":\"" + count + '\"' +
                ", \"rows\":" + rows +
                ", \"topics\":" + topics +
                '}';
    }
}
