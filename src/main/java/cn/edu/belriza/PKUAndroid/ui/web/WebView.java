/*
 * View callback the presenter uses to open the page afterwards.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface WebView extends BaseView {

    void getSaveRecentData(boolean keyModule);
}
