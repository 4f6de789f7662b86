/*
 * Callbacks a presenter uses to drive a screen: loading, errors and grant-token results, plus a
 * logout hook that does nothing by default.
 */
package cn.edu.belriza.PKUAndroid.base;

import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;

public interface BaseView {
    void showLoading();

    void hideLoading();

    default void logoutSuccess() {

    }

    void showError(String errorMsg);

    void onError(BaseBean bean);

    void onGetGrantTokenSuccess();

    void onGetGrantTokenError(String message);
}
