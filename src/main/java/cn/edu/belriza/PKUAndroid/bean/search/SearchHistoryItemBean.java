/*
 * Holds one saved search history entry as a single string, with accessors that swap null for an
 * empty string.
 */
package cn.edu.belriza.PKUAndroid.bean.search;

import androidx.annotation.NonNull;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

public class SearchHistoryItemBean extends BaseBean {
    private String history;

    public SearchHistoryItemBean() {
    }

    public SearchHistoryItemBean(String str) {
        this.history = str;
    }

    public String getHistory() {
        return history != null ? history : "";
    }

    public void setHistory(String value) {
        this.history = value != null ? value : "";
    }

    @NonNull
    @Override
    public String toString() {
        // Reads the raw field, so a never-set history prints as "null" inside the quotes, while
        // getHistory returns "" for the same bean.
        return "{" +
                "\"history\":\"" + history + "\"" +
                "}";
    }
}
