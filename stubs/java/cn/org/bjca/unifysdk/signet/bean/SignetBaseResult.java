// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served): a result code ("0x00000000" = success) and message.
package cn.org.bjca.unifysdk.signet.bean;

public class SignetBaseResult {
    private final String errCode;
    private final String errMsg;

    public SignetBaseResult(String errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public String getErrCode() { return errCode; }

    public String getErrMsg() { return errMsg; }

    @Override
    public String toString() { return errCode + " " + errMsg; }
}
