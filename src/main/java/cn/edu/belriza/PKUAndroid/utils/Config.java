/*
 * Static constants: a license file name and license ID, and three fixed string tags for
 * face-related flows.
 */
package cn.edu.belriza.PKUAndroid.utils;

public class Config {

    public static String licenseFileName = "idl-license.face-android";
    public static String licenseID = "YOUR_LICENSE_ID";  //替换为自己应用的唯一标识

    public static final String FACE_BIND_PHONE="FACE_BIND_PHONE";
    public static final String FACE_OTP_OTP_VERIFY="FACE_OTP_VERIFY";
    public static final String FACE_UPDATE="FACE_UPDATE";

}
