/*
 * Lets AboutPresenter deliver the app version name to the About screen.
 */
package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.about;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface AboutView extends BaseView {
    void getAppVersionName(String version);
}
