// Stand-in for the BJCA signet SDK (e-sign vendor SDK, not served): a user's certificate state ("0" = normal).
package cn.org.bjca.signet.component.core.bean.results;

import cn.org.bjca.unifysdk.signet.bean.SignetBaseResult;

public class UserStateResult extends SignetBaseResult {
    private final String userStateCode;

    public UserStateResult(String errCode, String errMsg, String userStateCode) {
        super(errCode, errMsg);
        this.userStateCode = userStateCode;
    }

    public String getUserStateCode() { return userStateCode; }
}
