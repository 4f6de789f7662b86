/*
 * Constants for the face service. The three license strings are passed to FaceServiceManager.init
 * by the verification screen.
 */
package cn.edu.belriza.PKUAndroid.ui.face;

public class FaceConfig {
    public static final String LICENSE_KEY = "verification-photo-face-android";
    public static final String LICENSE_NAME = "idl-license.face-android";
    public static final String KEY_NAME = "idl-key.face-android";
    public static final int OCR_ENABLE = 0;
    public static final int ONLY_MAINLAND = 1;
    public static final String PLAN_ID = "24383";
}
