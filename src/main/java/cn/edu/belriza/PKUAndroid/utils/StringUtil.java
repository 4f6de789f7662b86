/*
 * String helpers: masking a password, XOR-transforming text with a Base64-decoded key, checking
 * for "===" delimiters, copying to the clipboard, and building random strings. The two random
 * helpers pass a fixed alphabet to generateRandomString. That method reports invalid input through
 * T's toast and returns "" instead of throwing.
 */
package cn.edu.belriza.PKUAndroid.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Base64;

import java.util.Random;

public class StringUtil {

    /**
     * 密码部分隐藏处理
     */
    public static String setPartPwd(String str) {
        SpannableString span = new SpannableString(str);
        // Both null and "" return "" early.
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // Only strings longer than 4 chars are masked, so "abcdef" becomes "ab***ef". Strings of 1
        // to 4 chars return "" because the buffer stays empty.
        if (str.length() > 4) {
            String start = str.substring(0, 2);
            String middle = str.substring(2, str.length() - 2);
            String end = str.substring(str.length() - 2);

            stringBuffer.append(start).append("***").append(end);
        }
        return stringBuffer.toString();
    }

    // 使用密钥对字符串进行加密或解密
    public static String encryptDecrypt(String value) {
        byte[] data = Base64.decode("", Base64.DEFAULT);
        char[] keyChar = new String(data).toCharArray();
        StringBuilder result = new StringBuilder();

        // Each char is XORed with the key char at index i mod key length, cycling the key. Output
        // length equals input length, and applying the method twice restores the input: 'A' (65) ^
        // 'B' (66) = 3, then 3 ^ 66 = 65.
        for (int i = 0; i < value.length(); i++) {
            result.append((char) (value.charAt(i) ^ keyChar[i % keyChar.length]));
        }

        return result.toString();
    }

    public static Boolean isModule(String str){
        // Needs at least 3 chars, or substring throws StringIndexOutOfBoundsException. For exactly
        // "===" the start and end overlap and the result is true.
        String start = str.substring(0, 3);
        String end = str.substring(str.length() - 3);
        if(start.equals("===") && end.equals("===")){
            return true;
        }else{
            return false;
        }
    }

    public static void copyTextToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // getSystemService may return null, and in that case nothing is copied.
        if (clipboard != null) {
            ClipData clip = ClipData.newPlainText("label", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static String generateRandomStringNum(int length) {
        String characters = "1234567890";
        return generateRandomString(length, characters);
    }

    public static String generateRandomStringAbc(int length) {
        String characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
        return generateRandomString(length, characters);
    }

    public static String generateRandomString(int length, String characters) {
        // Invalid length or an empty character set shows a toast and returns "".
        if(length <= 0) {
            T.showToast("长度必须大于0");
            return "";
        }
        if(TextUtils.isEmpty(characters)){
            T.showToast("字符集不能为空");
            return "";
        }

        StringBuilder randomString = new StringBuilder();
        Random random = new Random();

        for (int i = 0; i < length; i++) {
            // nextInt(n) returns 0..n-1, so each position picks any character independently and
            // repeats are allowed. For example, length 4 with digits can give "0072".
            int index = random.nextInt(characters.length());
            char randomChar = characters.charAt(index);
            randomString.append(randomChar);
        }

        return randomString.toString();
    }
}
