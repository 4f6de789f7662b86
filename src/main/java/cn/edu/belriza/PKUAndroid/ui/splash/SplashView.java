/*
 * Declares the callbacks the splash presenter can drive: showing an update prompt, opening the
 * main screen, or starting the update check.
 */
package cn.edu.belriza.PKUAndroid.ui.splash;

import cn.edu.belriza.PKUAndroid.base.BaseView;

public interface SplashView extends BaseView {
    void showUpdateDialog(String downloadUrl);

    void openMain();

    void checkUpdate();
}
