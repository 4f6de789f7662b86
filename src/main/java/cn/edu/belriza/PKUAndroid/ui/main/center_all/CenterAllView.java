/*
 * Callbacks the center "all" presenter uses to hand cached or fetched page data, the favorites
 * push result and OTP outcomes to its screen.
 */
package cn.edu.belriza.PKUAndroid.ui.main.center_all;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.base.http.bean.BaseBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderBean;
import cn.edu.belriza.PKUAndroid.bean.center.HomeScheduleBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;

public interface CenterAllView extends BaseView{

    void getCenterAllData(HomeCenterAllOverriderBean homeCenterAllOverriderBean);

    void getCenterData(InformationServiceBean responseCenterBean);

    void getScheduleData(HomeScheduleBean homeScheduleBean);

    void getPushFavoritesData(BaseBean baseBean);

    void openModule(InformationServiceItemBean itemBean);

    void openScan();

    void showKey();

    /**
     * The presenter passes either "bindUnSame" or "unBind" here, unchanged from OtpCheckManager.
     */
    void onNoOtp(String state);

}
