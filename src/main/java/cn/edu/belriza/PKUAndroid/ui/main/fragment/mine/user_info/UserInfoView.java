package cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.user_info;

import cn.edu.belriza.PKUAndroid.base.BaseView;
import cn.edu.belriza.PKUAndroid.bean.token.UserInfoBean;
import cn.edu.belriza.PKUAndroid.bean.user.UserInfoAvatarBean;

/**
 * <p> 用户个人信息 </p>
 */

public interface UserInfoView extends BaseView {

    /**
     * 获取用户信息的结果
     *
     * @param userInfoBean 用户信息
     */
    void getUserInfo(UserInfoBean userInfoBean);

    /**
     * 获取用户Id
     *
     * @param changeId 用户Id
     */
    void getChangeId(String changeId);

    /**
     * 设置用户头像
     *
     * @param userInfoAvatarBean 用户头像信息
     */
    void setUserInfoAvatar(UserInfoAvatarBean userInfoAvatarBean);

    /**
     * An empty string means no usable identity; the view then chooses a fallback.
     */
    void setUserIdentity(String userType);
}
