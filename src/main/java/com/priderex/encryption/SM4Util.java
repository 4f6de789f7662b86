/*
 * Encrypts and decrypts strings in 16-byte blocks with a given 16-byte key, running each block
 * through a new SM4 instance. A string is space-padded to a multiple of 16 bytes, encrypted block
 * by block and returned as Arrays.toString text. Decoding parses that text back to bytes, decrypts
 * whole blocks and rebuilds the string in the default charset. generateSM4Keys supplies the random
 * key.
 */
package com.priderex.encryption;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;

public class SM4Util {

    private final static int DECRYPT = 0;
    private final static int ENCRYPT = 1;

    public String encodeSMS4fromString(String str, byte[] sm4Keys) {
        // Null or empty input returns null rather than ciphertext.
        if (str == null || str.isEmpty()) {
            return null;
        }

        // Pads with spaces up to the next multiple of 16. For 20 bytes, i is 4 and 12 spaces give
        // 32 bytes; a length already divisible by 16 gets a full 16 extra spaces.
        int i = str.getBytes().length % 16;
        for (int j = i; j < 16; j++) {
            str += " ";
        }

        byte[] temp = encodeSMS4(str.getBytes(), sm4Keys);
        // Output is text like "[12, -7, ...]", which parse2byte below turns back into bytes.
        return Arrays.toString(temp);
    }

    public byte[] encodeSMS4(byte[] msg, byte[] sm4Keys) {
        byte[] result = new byte[msg.length];
        // msg length must be a multiple of 16, or the inner copy runs past the end of msg.
        for (int i = 0; i < result.length; i += 16) {
            byte[] tempString = new byte[16];
            for (int j = 0; j < 16; j++) {
                tempString[j] = msg[i + j];
            }
            byte[] encodeMsg = encode16(tempString, sm4Keys);
            for (int j = 0; j < encodeMsg.length; j++) {
                result[i + j] = encodeMsg[j];
            }
        }
        return result;
    }

    public String decodeSMS4toString(String entext, byte[] sm4Keys) {
        try {
            byte[] endata = parse2byte(entext);
            byte[] temp = decodeSMS4(endata, sm4Keys);

            // The padding spaces added on encode stay at the end of the returned string.
            return new String(temp, Charset.defaultCharset().name());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public byte[] decodeSMS4(byte[] enByte, byte[] sm4Keys) {
        byte[] result = new byte[enByte.length];
        // Only whole 16-byte blocks are decrypted; any trailing bytes remain zero in the result.
        for (int i = 0; i + 16 <= enByte.length; i += 16) {
            byte[] decodeMsg = new byte[16];
            for (int j = 0; j < 16; j++) {
                decodeMsg[j] = enByte[i + j];
            }
            byte[] deMsg = decode16(decodeMsg, sm4Keys);
            for (int j = 0; j < deMsg.length; j++) {
                result[i + j] = deMsg[j];
            }
        }
        return result;
    }

    private static byte[] encode16(byte[] pt, byte keys[]) {
        byte result[] = new byte[16];
        SM4 sm4 = new SM4();
        // The constant 1 selects encryption; decode16 passes 0 to decrypt.
        sm4.sms4(pt, 16, keys, result, ENCRYPT);
        return result;
    }

    private static byte[] decode16(byte[] ct, byte[] keys) {
        byte result[] = new byte[16];
        SM4 sm4 = new SM4();
        sm4.sms4(ct, 16, keys, result, DECRYPT);
        return result;
    }

    public byte[] generateSM4Keys() {
        byte[] sm4Keys = new byte[16];
        //随机生成密钥
        new SecureRandom().nextBytes(sm4Keys);

        return sm4Keys;
    }

    /**
     * Same parsing as Algorithm.parse2byte: it strips brackets, splits on commas and parses each
     * trimmed piece as a byte.
     */
    private byte[] parse2byte(String value) {
        value = value.substring(1, value.length() - 1);
        String[] str = value.split(",");
        byte[] endata = new byte[str.length];
        for (int i = 0; i < endata.length; i++) {
            endata[i] = Byte.parseByte(str[i].trim());
        }
        return endata;
    }
}
