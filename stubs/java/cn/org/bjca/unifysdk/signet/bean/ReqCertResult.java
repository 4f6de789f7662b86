// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served): the result of a certificate download.
package cn.org.bjca.unifysdk.signet.bean;

public class ReqCertResult extends SignetBaseResult {
    public ReqCertResult(String errCode, String errMsg) { super(errCode, errMsg); }
}
