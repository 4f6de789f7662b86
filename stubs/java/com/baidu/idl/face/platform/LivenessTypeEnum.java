// Stand-in for the Baidu face SDK (licensed vendor SDK, not served): liveness actions.
package com.baidu.idl.face.platform;

public enum LivenessTypeEnum { Eye, Mouth }
