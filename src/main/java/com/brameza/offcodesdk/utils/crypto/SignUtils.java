/*
 * Builds a request signature from a parameter map, with the shared key appended.
 */
package com.brameza.offcodesdk.utils.crypto;

import com.brameza.offcodesdk.http.HttpConfig;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

public class SignUtils {
    /** MD5 (upper-case hex) of the parameters as "name=value&" sorted by name, then "key=" + HttpConfig.SIGN_KEY. */
    public static String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        // TreeMap sorts the names in natural string order, so {b=2, a=1} becomes "a=1&b=2&key="
        // followed by the key. A null value appears as "null", and a null name throws.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("key=").append(HttpConfig.SIGN_KEY);
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
            // Two upper-case hex digits per byte give 32 characters for the 16-byte digest.
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
