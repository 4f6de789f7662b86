/*
 * Version file content decoded by Gson: the latest version string and its download link. Getters
 * return empty strings for missing fields, while toString prints the raw values.
 */
package cn.edu.belriza.PKUAndroid.bean.updateInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 版本文件 ver_pkuandroid.txt 的内容.
 */
public class UpdateInfoBean {

    @SerializedName("version")
    private String version;

    @SerializedName("downloadUrl")
    private String downloadUrl;

    public String getVersion() {
        return version == null ? "" : version;
    }

    public String getDownloadUrl() {
        return downloadUrl == null ? "" : downloadUrl;
    }

    @Override
    public String toString() {
        return "{\"version\":\"" + version + "\", \"downloadUrl\":\"" + downloadUrl + "\"}";
    }
}
