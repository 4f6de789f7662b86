// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served).
package cn.org.bjca.unifysdk.signet.callback;

import cn.org.bjca.unifysdk.signet.bean.ReqCertResult;

public interface ReqCertCallBack {
    void onReqCert(ReqCertResult result);
}
