// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served).
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.unifysdk.signet.bean.SignDataResult;

public interface SignDataResultCallBack {
    void onSignResult(SignDataResult result);
}
