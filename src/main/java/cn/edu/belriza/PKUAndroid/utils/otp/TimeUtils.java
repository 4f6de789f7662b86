/*
 * Device-clock helpers: the seconds left in the code period, a same-calendar-day test, and a
 * formatted current time.
 */
package cn.edu.belriza.PKUAndroid.utils.otp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 当前 30 秒动态码周期剩余的秒数（1~30）
     */
    public static int getLeftTime() {
        // For example, 47 s into a minute gives 47 % 30 = 17, so 13 seconds remain; exactly on a
        // period boundary the result is 30.
        return 30 - (int) (System.currentTimeMillis() / 1000 % 30);
    }

    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Both year and day of year must match, using the default time zone.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    public static String getNowTimeString() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
