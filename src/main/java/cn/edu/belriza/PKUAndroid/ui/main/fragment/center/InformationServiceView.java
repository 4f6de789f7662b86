package cn.edu.belriza.PKUAndroid.ui.main.fragment.center;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.center.HomeScheduleBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;

/**
 * Callbacks the information service presenter drives. The presenter null-checks the view before
 * most calls.
 */
public interface InformationServiceView extends BaseView {
    void notifyCenterData(InformationServiceBean installedBean);

    void notifyScheduleData(HomeScheduleBean newInstalledBean);

    /**
     * The presenter passes "unBind" or "bindUnSame" as the action.
     */
    void onNoOtp(String action);

    void getLocalData(InformationServiceBean localData, HomeScheduleBean scheduleData);

    void showKey();

    void openScan();

    void openModule(InformationServiceItemBean bean);
}
