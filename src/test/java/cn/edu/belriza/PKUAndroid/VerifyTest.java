/*
 * Drives the app's lock screens: the pattern screen in set, reset and verify modes, the
 * fingerprint dialog on Robolectric's fingerprint shadow, and the account password screen. Locks
 * are armed by setting InfoUtils flags before a screen opens. open() sends an app action through
 * startActivity and builds whatever TestSupport.nextStarted() resolves it to. started() drains the
 * recorded starts, so tests call it to forget earlier ones before the step they check. away()
 * moves the background time kept by a lifecycle callback back, so the ten-minute rule is tested
 * without waiting.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import com.andrognito.patternlockview.PatternLockView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The pattern lock (set, reset, verify, 5 misses), the fingerprint lock and the re-check after 10 minutes away (fingerprint, password). */
@RunWith(RobolectricTestRunner.class)
public class VerifyTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Starts the screen for an app action (ROOT + name) as the app does, through intent resolution. */
    static <A extends Activity> A open(String action, String patternMode) throws Exception {
        // Started from the application context, Android requires FLAG_ACTIVITY_NEW_TASK.
        Intent i = new Intent("cn.edu.belriza.PKUAndroid." + action).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra picks the pattern screen's mode; null leaves it out for screens that don't
        // take one.
        if (patternMode != null) i.putExtra("patternLockKey", patternMode);
        RuntimeEnvironment.getApplication().startActivity(i);
        // The action is resolved to its activity the way Android would, then run to resumed.
        return TestSupport.start(TestSupport.nextStarted());
    }

    /** Actions the app started since the last call. */
    static List<String> started() {
        List<String> l = new ArrayList<>();
        // Each call empties the queue, so a second call only returns starts made in between.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) l.add(i.getAction());
        return l;
    }

    /** Draws dots (0..8, row by row) with one finger on the pattern view. */
    private static String draw(Activity a, int... dots) {
        // Dot d lies in column d % 3 and row d / 3; dot 5 is touched at (2.5 w/3, 1.5 h/3), the
        // centre of its cell.
        PatternLockView v = a.findViewById(R.id.activity_pattern_lock_plv);
        // An unmeasured view would put every touch at 0, so its size is checked first.
        assertTrue(v.getWidth() > 0);
        long t = SystemClock.uptimeMillis();
        // Sends dots.length + 1 events: DOWN on the first dot, MOVE on each one after, and UP
        // repeating the last dot.
        for (int k = 0; k <= dots.length; k++) {
            int d = dots[Math.min(k, dots.length - 1)];
            int action = k == 0 ? MotionEvent.ACTION_DOWN : k == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (d % 3 + 0.5f) * v.getWidth() / 3, (d / 3 + 0.5f) * v.getHeight() / 3, 0));
        }
        // A wait on a true condition idles the main looper once, so the screen's reaction is shown
        // before reading.
        TestSupport.waitFor(() -> true, 0);
        return ((TextView) a.findViewById(R.id.activity_pattern_lock_show_tv)).getText().toString();
    }

    @Test
    public void setPatternNeedsFourDotsAndTheSameTwice() throws Exception {
        Activity a = open("Finger", "open");
        assertEquals("设置手势密码", ((TextView) a.findViewById(R.id.layout_title_title_tv)).getText().toString());
        // Three dots are too few, and the screen asks for at least four.
        assertEquals("请至少连接四个点", draw(a, 0, 1, 2));
        assertEquals("请重新输入刚才设置的手势密码", draw(a, 0, 1, 2, 5));
        // A second pattern that differs restarts the setting, so the flag stays off.
        assertEquals("与上一次输入不一致,请重新设置", draw(a, 0, 1, 2, 4));
        assertFalse(InfoUtils.getIsPatternLockVerify());
        // After the restart, the pattern has to be drawn twice again to be saved.
        draw(a, 0, 1, 2, 5);
        draw(a, 0, 1, 2, 5);
        assertTrue(a.isFinishing());
        assertEquals(161, shadowOf(a).getResultCode());
        assertTrue(InfoUtils.getIsPatternLockVerify());
        // The pattern is stored as its dot indices in drawing order: 0, 1, 2, 5 becomes "0125".
        assertEquals("0125", InfoUtils.getUserPatternLockPassword());
    }

    @Test
    public void resetPatternChecksTheOldOneFirst() throws Exception {
        InfoUtils.setIsPatternLockVerify(true);
        InfoUtils.setUserPatternLockPassword("0125");
        Activity a = open("Finger", "reset");
        // In reset mode the old pattern must be drawn first; a wrong one is refused.
        assertEquals("绘制图案错误,请重新绘制", draw(a, 6, 7, 8, 5));
        assertEquals("请设置新的手势密码", draw(a, 0, 1, 2, 5));
        // Once the old pattern matches, the new one is set as in set mode, drawn twice.
        draw(a, 6, 7, 8, 5);
        draw(a, 6, 7, 8, 5);
        assertEquals(161, shadowOf(a).getResultCode());
        assertEquals("6785", InfoUtils.getUserPatternLockPassword());
    }

    @Test
    public void verifyPatternPassesThenFiveMissesLogOut() throws Exception {
        TestSupport.login("zhangwei");
        InfoUtils.setIsPatternLockVerify(true);
        InfoUtils.setUserPatternLockPassword("0125");
        InfoUtils.setIsVerify(true);
        Activity a = open("Finger", "verify");
        draw(a, 0, 1, 2, 5);
        TestSupport.waitFor(a::isFinishing, 10000); // the right pattern, then grantv3 flag 0
        // Passing returns 163 and clears the re-check flag.
        assertEquals(163, shadowOf(a).getResultCode());
        assertFalse(InfoUtils.getIsVerify());

        // Drains the starts of the first screen, so the later check sees only the logout.
        started();
        Activity b = open("Finger", "verify");
        // Each of the first four misses shows the tries left, counting down from 4 to 1.
        for (int miss = 4; miss > 0; miss--) {
            draw(b, 0, 3, 6, 7);
            assertEquals("还有" + miss + "次机会", ShadowToast.getTextOfLatestToast());
        }
        // The fifth miss logs out: the Login action starts and the stored encrypted password is
        // cleared.
        draw(b, 0, 3, 6, 7);
        assertEquals("您已超过最大验证次数,请重新登录!", ShadowToast.getTextOfLatestToast());
        assertTrue(started().contains("cn.edu.belriza.PKUAndroid.Login"));
        assertEquals("", InfoUtils.getUserEncryptPassword());
    }

    /** Logs in on a phone whose sensor (Robolectric's stand-in) has one finger enrolled; returns the sensor. */
    private static ShadowFingerprintManager signedInWithSensor() {
        InstrumentationRegistry.getInstrumentation().callActivityOnStop(TestSupport.login("zhangwei")); // finished: stopped
        // The fingerprint feature is declared so the app treats the phone as having a sensor.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager s = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        s.setIsHardwareDetected(true);
        s.setDefaultFingerprints(1);
        return s;
    }

    /** Puts the moment the app went to the background (kept by MyApplication's lifecycle callback) minutes back. */
    private static void away(int minutes) throws Exception {
        // Reads the application's private callback list by reflection and moves back every
        // callback that has an mBackGroundTime field.
        for (Object cb : (List<?>) ReflectionHelpers.getField(RuntimeEnvironment.getApplication(), "mActivityLifecycleCallbacks"))
            for (Field f : cb.getClass().getDeclaredFields())
                if (f.getName().equals("mBackGroundTime")) {
                    f.setAccessible(true);
                    // 60_000L keeps the product long; 11 minutes subtracts 660,000 ms.
                    f.setLong(cb, f.getLong(cb) - minutes * 60_000L);
                }
    }

    @Test
    public void fingerprintLockFromMineIsAskedAgainAfterTenMinutesAway() throws Exception {
        ShadowFingerprintManager finger = signedInWithSensor();
        AppStatusUtils.setIsFirstStart(false); // consent given before
        ActivityController<MainV2Activity> c = MineTest.mine();
        c.get().findViewById(R.id.fragment_home_mine_finger_print_switch).performClick();
        // The dialog texts each end with "|", so the prompt must be its first text.
        assertTrue(TestSupport.dialogText().startsWith("请将手指放在指纹传感器上|"));
        finger.authenticationSucceeds();
        assertTrue(InfoUtils.getIsFingerprintVerify());

        c.pause().stop(); // the app goes to the background: back after 5 minutes, nothing is asked
        // Five minutes away is under the limit, so the re-check flag stays off after the restart.
        away(5);
        c.restart();
        assertFalse(InfoUtils.getIsVerify());
        c.pause().stop();
        away(11); // back after 11: the lock is due and Main opens
        started();
        c.restart();
        // Past ten minutes the flag is set and Main is started again under its app action.
        assertTrue(InfoUtils.getIsVerify());
        MainV2Activity main = TestSupport.start(TestSupport.nextStarted());
        assertEquals("cn.edu.belriza.PKUAndroid.Main", main.getIntent().getAction());
        main.findViewById(R.id.menu_mine).performClick();
        // Opening the mine tab under the flag shows the fingerprint dialog, with its password
        // option.
        assertTrue(TestSupport.dialogText().contains("密码验证|"));
        finger.authenticationSucceeds(); // then the server's device check
        // The check is done once the flag clears and the mine tab shows the phone number.
        TestSupport.waitFor(() -> !InfoUtils.getIsVerify() && !OtpTest.text(main, R.id.fragment_home_mine_show_phone_tv).isEmpty(), 10000);
    }

    @Test
    public void phoneWithoutFingerprintsAsksToAddOne() throws Exception {
        // With no finger enrolled, the switch asks the user to add one instead of scanning.
        signedInWithSensor().setDefaultFingerprints(0);
        AppStatusUtils.setIsFirstStart(false);
        MineTest.mine().get().findViewById(R.id.fragment_home_mine_finger_print_switch).performClick();
        assertTrue(TestSupport.dialogText(), TestSupport.dialogText().contains("未录入指纹，请先添加指纹|"));
        started();
        TestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确认");
        // Confirming opens the system's fingerprint enrollment screen and nothing else.
        assertEquals(List.of(Settings.ACTION_FINGERPRINT_ENROLL), started());
    }

    @Test
    public void homeTileUnderALockOpensBehindItsCheck() {
        MainV2Activity main = TestSupport.home("zhangwei").get();
        InfoUtils.setIsVerify(true); // as on a return after more than 10 minutes
        InfoUtils.setIsFingerprintVerify(true); // the fingerprint lock alone: the password
        // Drains earlier starts so the list holds only those made by the tile tap.
        started();
        TestSupport.tap(main.findViewById(R.id.fragment_home_center_hot_root_ll), "待办事项");
        assertEquals(List.of("cn.edu.belriza.PKUAndroid.Verify", "cn.edu.belriza.PKUAndroid.Web"), started()); // newest (on top) first
        InfoUtils.setIsPatternLockVerify(true); // with the pattern lock: the pattern
        TestSupport.tap(main.findViewById(R.id.fragment_home_center_hot_root_ll), "待办事项");
        assertEquals(List.of("cn.edu.belriza.PKUAndroid.Finger", "cn.edu.belriza.PKUAndroid.Web"), started());
    }

    @Test
    public void unmatchedFingerFallsBackToThePasswordCheck() throws Exception {
        ShadowFingerprintManager finger = signedInWithSensor();
        InfoUtils.setIsFingerprintVerify(true);
        InfoUtils.setIsVerify(true); // as on a return after more than 10 minutes
        // Main is built directly, with the re-check flag already set.
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        main.findViewById(R.id.menu_mine).performClick();
        // A failed match keeps the dialog open with the retry text and the password option.
        finger.authenticationFails();
        assertTrue(TestSupport.dialogText().contains("指纹不匹配，请重试|"));
        started();
        TestSupport.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "密码验证");
        Activity a = TestSupport.start(TestSupport.nextStarted());
        assertEquals("账号验证", ((TextView) a.findViewById(R.id.layout_title_title_tv)).getText().toString());
        assertFalse(((TextView) a.findViewById(R.id.activity_verify_account_et)).getText().toString().contains("1990012345"));
        ((EditText) a.findViewById(R.id.activity_verify_pwd_et)).setText("secret");
        a.findViewById(R.id.activity_verify_verify_tv).performClick();
        TestSupport.waitFor(a::isFinishing, 10000);
        // The password screen returns 211 and clears the re-check flag.
        assertEquals(211, shadowOf(a).getResultCode());
        assertFalse(InfoUtils.getIsVerify());
        // Screens built separately don't pass results to each other, so Main is handed the result
        // by hand.
        shadowOf(main).receiveResult(new Intent("cn.edu.belriza.PKUAndroid.Verify"), 211, null);
        TestSupport.waitFor(() -> !OtpTest.text(main, R.id.fragment_home_mine_show_phone_tv).isEmpty(), 10000);
    }

    @Test
    public void wrongPasswordIsRefusedAndTheLastTryLogsOut() throws Exception {
        TestSupport.login("zhangwei");
        Activity a = open("Verify", null);
        EditText pwd = a.findViewById(R.id.activity_verify_pwd_et);
        a.findViewById(R.id.activity_verify_verify_tv).performClick();
        // An empty password is refused on the screen before any request is made.
        assertEquals("用户名或密码不能为空！", ShadowToast.getTextOfLatestToast());
        // The sign-in stand-in has no private key: it refuses an empty cipher text, which is what the app
        // sends when the password can't be encrypted (longer than the RSA block).
        pwd.setText(new String(new char[300]).replace('\0', 'x'));
        a.findViewById(R.id.activity_verify_verify_tv).performClick();
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // One refused try leaves the counter at 4, and the screen stays open.
        assertEquals(4, InfoUtils.getTimesPasswordVerify());
        assertFalse(a.isFinishing());
        started();
        // With one try left, the next refusal is the last and starts the Login action.
        InfoUtils.setTimesPasswordVerify(1);
        ShadowToast.reset();
        a.findViewById(R.id.activity_verify_verify_tv).performClick();
        TestSupport.waitFor(() -> started().contains("cn.edu.belriza.PKUAndroid.Login"), 10000);
    }
}
