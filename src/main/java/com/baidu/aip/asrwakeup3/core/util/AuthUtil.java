/*
 * Builds the speech-service credential map from three getters, each of which returns a fixed
 * string.
 */
package com.baidu.aip.asrwakeup3.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 提供语音服务鉴权所需的appid、ak、sk参数。
 */
public class AuthUtil {

    public static Map<String, Object> getParam() {

        // LinkedHashMap keeps insertion order, so iteration yields appid, key and secret in that
        // order.
        Map<String, Object> param = new LinkedHashMap<String, Object>();

        param.put("appid", getAppId());
        param.put("key", getAk());
        param.put("secret", getSk());

        return param;
    }

    public static String getAppId() {
        return "YOUR_APP_ID";
    }

    public static String getAk() {
        return "YOUR_API_KEY";
    }

    public static String getSk() {
        return "YOUR_SECRET_KEY";
    }
}
