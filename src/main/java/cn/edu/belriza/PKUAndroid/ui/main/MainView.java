/*
 * Lets MainPresenter ask the main screen to show its lock-enable prompt.
 */
package cn.edu.belriza.PKUAndroid.ui.main;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface MainView extends BaseView {
    void showWarn();
}
