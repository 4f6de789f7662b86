// Stand-in for the Baidu face SDK (licensed vendor SDK, not served): the init result (1000 = success).
package com.baidu.idl.face.api.manager;

public interface FaceInitCallback {
    void onCallback(int status, String msg);
}
