/*
 * Derives the current code from the secret and the clock in one static call.
 */
package cn.edu.belriza.PKUAndroid.utils.otp;

import java.nio.ByteBuffer;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base32;

/**
 * 一码通动态码：RFC 6238 TOTP（HMAC-SHA1，30 秒，6 位），密钥为 Base32 字符串；无法生成时返回空串
 */
public class PasscodeGenerator {

    public static String generateOtpNum(String secKey) {
        try {
            // Spaces and letter case are normalized before Base32 decoding; a null key ends in the
            // empty string.
            byte[] key = new Base32().decode(secKey.replace(" ", "").toUpperCase(Locale.US));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key, "HmacSHA1"));
            byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 30000).array());
            int o = h[h.length - 1] & 0xf;
            // The low 4 bits of the last byte pick the offset, and %06d keeps leading zeros, so
            // 4821 becomes 004821.
            int code = ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff)) % 1000000;
            return String.format(Locale.US, "%06d", code);
        } catch (Exception e) {
            return "";
        }
    }
}
