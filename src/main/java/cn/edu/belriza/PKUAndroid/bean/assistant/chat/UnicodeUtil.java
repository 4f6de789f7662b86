/*
 * Replaces each backslash-u escape followed by four hex digits with the character it names; all
 * other text is copied unchanged.
 */
package cn.edu.belriza.PKUAndroid.bean.assistant.chat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 把文本中的 \\uXXXX 转义还原为字符
 */
class UnicodeUtil {
    private static final Pattern UNICODE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    static String decodeUnicode(String text) {
        Matcher m = UNICODE.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
