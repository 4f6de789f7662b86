// Stand-in for the Baidu face SDK (licensed vendor SDK, not served): the result of the licence check.
package com.baidu.idl.face.platform.listener;

public interface IInitCallback {
    void initSuccess();

    void initFailure(int errCode, String errMsg);
}
