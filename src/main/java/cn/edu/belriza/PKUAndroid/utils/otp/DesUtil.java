/*
 * Encrypts and decrypts strings with DES in CBC mode. The key comes from appCode and the IV from
 * keySource, and the ciphertext is Base64 text with eight random filler characters mixed in.
 * desDecrypt only reverses output made by desEncrypt with the same two inputs. Both methods print
 * the stack trace and return the empty string when the cipher step fails.
 */
package cn.edu.belriza.PKUAndroid.utils.otp;

import java.nio.charset.StandardCharsets;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.apache.commons.codec.binary.Base64;

public class DesUtil {
    public static final String ALGORITHM_DES = "DES/CBC/PKCS5Padding";

    public static String desEncrypt(String str, String appCode, String keySource) {
        // Appending eight characters keeps substring from failing on short inputs. DESKeySpec
        // reads only the first 8 bytes of the 10-character key.
        String keyStr = appCode + "12345678";
        String ivStr = keySource + "12345678";
        String keyString = keyStr.substring(0, 10);
        String ivString = ivStr.substring(0, 8);
        String encryptedData = "";

        try {
            DESKeySpec keySpec = new DESKeySpec(keyString.getBytes(StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
            IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(StandardCharsets.UTF_8));
            cipher.init(1, secretKey, iv);
            byte[] enc = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
            // The Base64 text is at least 12 characters, because DES output is at least one 8-byte
            // block, so the insert loop below never runs past the end.
            encryptedData = new String(Base64.encodeBase64(enc));
            Random random = new Random();

            // Insert a random filler character after each of the first eight characters
            for(int i = 0; i < 8; ++i) {
                // The filler runs from code 65 to 100, that is 'A' through 'd', including the
                // punctuation between 'Z' and 'a'.
                char letter = (char)(65 + random.nextInt(36));
                // Each filler goes at an odd index 1, 3, ..., 15, right after an original
                // character. For example, "abcd..." becomes "aXbYc...", and the result is eight
                // characters longer.
                int pos = 2 * i + 1;
                encryptedData = encryptedData.substring(0, pos) + letter + encryptedData.substring(pos);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encryptedData;
    }

    public static String desDecrypt(String str, String appCode, String keySource) {
        String keyStr = appCode + "12345678";
        String ivStr = keySource + "12345678";
        String keyString = keyStr.substring(0, 10);
        String ivString = ivStr.substring(0, 8);
        int length = str.length();
        // The filler alone adds eight characters, so shorter input cannot be valid.
        if (length < 16) {
            return "";
        } else {
            // Strip the filler characters inserted during encryption
            for(int i = 0; i < 8; ++i) {
                // This removes index i+1 on each pass. Each removal shifts the next filler down by
                // one. Trace for "aXbYcZ": i=0 drops X to give "abYcZ", i=1 drops Y to give
                // "abcZ", and i=2 drops Z.
                str = str.substring(0, i + 1) + str.substring(i + 2);
            }

            String plainText = "";

            try {
                DESKeySpec keySpec = new DESKeySpec(keyString.getBytes(StandardCharsets.UTF_8));
                SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
                SecretKey secretKey = keyFactory.generateSecret(keySpec);
                Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
                IvParameterSpec iv = new IvParameterSpec(ivString.getBytes(StandardCharsets.UTF_8));
                cipher.init(2, secretKey, iv);
                // Both this getBytes and the new String below use the platform default charset,
                // not UTF-8.
                byte[] encOld = Base64.decodeBase64(str.getBytes());
                byte[] enc = cipher.doFinal(encOld);
                plainText = new String(enc);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return plainText;
        }
    }

}
