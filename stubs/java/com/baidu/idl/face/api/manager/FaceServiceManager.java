// Stand-in for the Baidu face SDK (licensed vendor SDK + camera, not served): the licence check stays in force, so init always refuses and no capture is made.
package com.baidu.idl.face.api.manager;

import android.app.Activity;

public class FaceServiceManager {
    private static final int LICENCE_INVALID = -1;
    private static final FaceServiceManager INSTANCE = new FaceServiceManager();

    public static FaceServiceManager getInstance() {
        return INSTANCE;
    }

    public static void release() {
    }

    public void init(Activity activity, String licenseKey, String licenseName, String keyName, FaceInitCallback callback) {
        callback.onCallback(LICENCE_INVALID, "licence " + licenseName + " is not valid here");
    }

    public void startFaceCollect(Activity activity, FaceServiceCallbck callback) {
        callback.onCallback(LICENCE_INVALID, null);
    }
}
