/*
 * Wraps a list of SearchHistoryItemBean entries as one object, with a getter and setter around a
 * single private field.
 */
package cn.edu.belriza.PKUAndroid.bean.search;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

import java.util.List;

public class SearchHistoryBean extends BaseBean {
    private List<SearchHistoryItemBean> historyItemBeans;

    public List<SearchHistoryItemBean> getSearchHistoryItemBeans(){
        return historyItemBeans;
    }

    /**
     * Stores the given list reference as is, and the getter returns null until a list is set.
     */
    public void setSearchHistoryItemBeans(List<SearchHistoryItemBean> historyItemBeans){
        this.historyItemBeans = historyItemBeans;
    }
}
