// Stand-in for the Baidu face SDK (licensed vendor SDK, not served): the capture result.
package com.baidu.idl.face.api.manager;

import java.util.Map;

public interface FaceServiceCallbck {
    void onCallback(int status, Map<String, Object> results);
}
