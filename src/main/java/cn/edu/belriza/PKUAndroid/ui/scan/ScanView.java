/*
 * Callbacks that ScanPresenter uses to drive the scanner screen. The two meeting check-in methods
 * have empty defaults, so a view that does not override them ignores those results.
 */
package cn.edu.belriza.PKUAndroid.ui.scan;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;

public interface ScanView extends BaseView {


    void showMessage(String message);

    void showAppName(String appName);

    void openModule(InformationServiceItemBean infoBean);

    void postScanResultSuccess();

    void checkOtpSuccess();

    void showNoKeyMessage();

    default void showOpenMeetingCheckIn(String [] temp){ }


    default void meetingCheckInResult(MeetingCheckInBean bean){ }


}
