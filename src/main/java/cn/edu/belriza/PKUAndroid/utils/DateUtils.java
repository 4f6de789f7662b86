/*
 * Converts an English date text of the form "EEE, dd MMM yyyy HH:mm:ss z" into Chinese-locale
 * display text, with the weekday or with hour and minute.
 */
package cn.edu.belriza.PKUAndroid.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    public static String getFormatDate_yyyyMMddEEEE(String dateStr){
        return getFormatDate("yyyy年MM月dd日 EEEE", dateStr);
    }

    public static String getFormatDate_yyyyMMddHHmm(String dateStr) {
        return getFormatDate("yyyy年MM月dd日 HH:mm", dateStr);
    }

    private static String getFormatDate(String pattern,String dateStr) {

        SimpleDateFormat inputFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.ENGLISH);
        SimpleDateFormat outPutFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        // Output uses the zone named here, not the device default, so the displayed time can
        // differ from the input's zone.
        outPutFormat.setTimeZone(TimeZone.getTimeZone("CTT"));
        String dateText = "";
        try {
            // Any parse or format failure is logged and leaves dateText empty, so callers get an
            // empty string rather than an exception.
            try {
                Date date = inputFormat.parse(dateStr);
                System.out.println("");
                dateText = outPutFormat.format(date);
            } catch (Exception e) {
                L.e("时间转换出错 -- -- 原始时间 == " + dateStr, e);
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
        }
        return dateText;
    }
}
