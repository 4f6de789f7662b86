/*
 * Holds a search response whose JSON "rows" array Gson maps into a list of SearchItemBean entries,
 * read and replaced through a plain getter and setter.
 */
package cn.edu.belriza.PKUAndroid.bean.search;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SearchBean extends BaseBean {
    @SerializedName("rows")
    List<SearchItemBean> rows;

    /**
     * Unlike the string getters in this package, this returns null when "rows" was absent and no
     * list was set.
     */
    public List<SearchItemBean> getRows() {
        return rows;
    }

    public void setRows(List<SearchItemBean> rows) {
        this.rows = rows;
    }
}
