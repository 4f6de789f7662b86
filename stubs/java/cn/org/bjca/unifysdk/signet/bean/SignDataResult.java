// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served): the result of a QR signing.
package cn.org.bjca.unifysdk.signet.bean;

public class SignDataResult extends SignetBaseResult {
    public SignDataResult(String errCode, String errMsg) { super(errCode, errMsg); }
}
