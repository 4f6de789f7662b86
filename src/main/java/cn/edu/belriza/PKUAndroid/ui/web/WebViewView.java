/*
 * Receives the access token that WebViewPresenter.getData fetches for a code.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;

public interface WebViewView extends BaseView {

    void getAccessToken(AccessBean data);

}
