/*
 * Turns digests into lowercase hex strings, two characters per byte. A MessageDigest from
 * MessageDigest.getInstance takes the input in one of three ways. md5(File) maps the whole file
 * read-only and digests it in one update. md5(String) hashes the UTF-8 bytes and throws unchecked
 * on failure. md52 hashes the default-charset bytes, pads each byte to two hex digits itself, and
 * returns "" on empty input or failure.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 消息摘要工具类
 *
 */
public final class MD5 {

    private MD5() {
    }

    /**
     * 将byte[]转换成16进制字符串
     */
    public static String toHexString(byte[] data) {

        // Null input gives an empty string instead of an exception.
        if (data == null) return "";

        StringBuilder r = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // High nibble first, then low; the & 0xf removes sign extension, so byte -1 (0xFF)
            // gives (-1 & 0xf) = 15 twice, producing "ff".
            r.append(hexDigits[(b >> 4) & 0xf]);
            r.append(hexDigits[b & 0xf]);
        }
        return r.toString();
    }

    /**
     * 对文件进行摘要计算
     *
     * @param file 文件
     * @return 摘要的16进制字符串
     */
    public static String md5(File file) throws IOException {
        MessageDigest digester = null;
        FileInputStream in = null;
        FileChannel ch = null;
        try {
            digester = MessageDigest.getInstance("");
            in = new FileInputStream(file);
            ch = in.getChannel();
            // Maps the full length from offset 0 in one call, so no read loop or buffer sizing is
            // needed.
            ByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0,
                    file.length());
            digester.update(byteBuffer);
            return toHexString(digester.digest());
        } catch (NoSuchAlgorithmException e) {
            // The checked NoSuchAlgorithmException is rethrown unchecked, leaving IOException as
            // the only declared failure.
            throw new RuntimeException(e);
        } finally {
            // Runs on both success and failure, so the stream and its channel are closed either
            // way.
            IOUtil.closeQuietly(in);
            IOUtil.closeQuietly(ch);
        }
    }

    /**
     * 对一串字符进行摘要计算
     *
     * @param data 需要进行转换的字符
     * @return 摘要的16进制字符串
     */
    public static String md5(String data) {
        byte[] hash;
        try {
            // Encoding as UTF-8 makes the result independent of the device's default charset.
            hash = MessageDigest.getInstance("")
                    .digest(data.getBytes("UTF-8"));

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return toHexString(hash);

    }

    public static String md52(String string) {
        // TextUtils.isEmpty also covers null, so null and "" both return "" without hashing.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("");
            // getBytes() uses the platform default charset, so non-ASCII text may hash differently
            // here than in md5(String).
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // The & 0xff maps the byte to 0..255, and single-digit values get a leading zero;
                // 0x0a yields "a" and is padded to "0a".
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            // Unlike md5(String), a missing algorithm is only logged, and the method falls through
            // to return "".
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Lowercase hex digits, indexed 0 to 15 by a nibble value.
     */
    private static final char[] hexDigits = {'0', '1', '2', '3', '4', '5',
            '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

}
