// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served).
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.signet.component.core.bean.results.UserStateResult;

public interface GetUserStateCallBack {
    void onGetUserState(UserStateResult result);
}
