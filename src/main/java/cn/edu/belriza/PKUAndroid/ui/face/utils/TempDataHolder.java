/*
 * Holds a single static slot shared across the process. A new set overwrites the old value, and
 * the getter returns null before any set or after a clear.
 */
package cn.edu.belriza.PKUAndroid.ui.face.utils;

/**
 * 在人脸采集界面与更新头像界面之间暂存人脸图片(base64)
 */
public class TempDataHolder {
    private static String faceImageData;

    public static void setFaceImageData(String data) {
        faceImageData = data;
    }

    public static String getFaceImageData() {
        return faceImageData;
    }

    public static void clearFaceImageData() {
        faceImageData = null;
    }
}
