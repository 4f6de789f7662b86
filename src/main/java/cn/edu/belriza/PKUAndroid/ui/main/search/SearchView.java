/*
 * Callbacks the search screen implements; SearchPresenter in this document calls searchResult and
 * openModule.
 */
package cn.edu.belriza.PKUAndroid.ui.main.search;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchBean;

public interface SearchView extends BaseView {
    void searchResult(SearchBean searchBean);
    void clearResult();
    void openModule(InformationServiceItemBean bean);
    void onNoOtp(String errorMsg);
}
