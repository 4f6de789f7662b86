/*
 * Tests the Mine tab and the screens it leads to: profile, phone binding, both password reset
 * screens, cache clearing, the key countdown and logout. Each test logs in a test account, then
 * either opens Main on its Mine tab through mine() or builds a screen directly. Results are read
 * from the latest dialog, toasts or InfoUtils. Countdowns run on a TestScheduler installed as
 * RxJava's computation scheduler and are advanced by hand, with the main looper idled so posted UI
 * updates land.
 */
package cn.edu.belriza.PKUAndroid;

import static cn.edu.belriza.PKUAndroid.OtpTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.ui.login.LoginV2Activity;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.bindphone.BindPhoneV2Activity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword.ResetPasswordActivity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.resetpassword.ResetPasswordActivity1;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.user_info.UserInfoActivity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import com.orhanobut.hawk.Hawk;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Profile, binding a phone, resetting the password (both screens), clearing the cache, logging out. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so a replaced computation scheduler never
        // carries over into the next test.
        RxJavaPlugins.reset();
    }

    /** Main on its Mine tab, once the tab shows the user's phone. */
    static ActivityController<MainV2Activity> mine() {
        // The phone text comes from a server lookup, so its arrival marks the tab as loaded;
        // callers rely on that before reading other Mine views.
        ActivityController<MainV2Activity> c = Robolectric.buildActivity(MainV2Activity.class).setup();
        c.get().findViewById(R.id.menu_mine).performClick();
        TestSupport.waitFor(() -> !text(c.get(), R.id.fragment_home_mine_show_phone_tv).isEmpty(), 10000);
        return c;
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Yields empty text when no dialog exists, none is showing, or the id is absent, so waits
        // can poll before the dialog appears without throwing.
        View v = d == null || !d.isShowing() ? null : d.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    /**
     * Types into one field, clicks, and waits up to 10 seconds for the message dialog to show
     * exactly the given text.
     */
    private static void typeAndWait(Activity a, int et, String s, int click, String message) {
        ((EditText) a.findViewById(et)).setText(s);
        a.findViewById(click).performClick();
        TestSupport.waitFor(() -> message.equals(dialogText(R.id.tv_message_message)), 10000);
    }

    @Test
    public void profileShowsPhoneOtpLocksAndTitle() throws Exception {
        TestSupport.login("zhangwei");
        // The pattern-lock flag is stored before Main opens, and the switch below must show it as
        // checked.
        InfoUtils.setIsPatternLockVerify(true);
        MainV2Activity main = mine().get();
        assertEquals("13800001111", text(main, R.id.fragment_home_mine_show_phone_tv));
        assertEquals("张伟", text(main, R.id.fragment_home_mine_name_tv));
        // The key message becomes visible only after an asynchronous lookup, so it is polled.
        TestSupport.waitFor(() -> main.findViewById(R.id.fragment_home_mine_key_message_tv).getVisibility() == View.VISIBLE, 10000);
        assertTrue(((Switch) main.findViewById(R.id.fragment_home_mine_pattern_lock_switch)).isChecked());
        assertFalse(((Switch) main.findViewById(R.id.fragment_home_mine_finger_print_switch)).isChecked());

        main.findViewById(R.id.fragment_home_mine_name_tv).performClick();
        UserInfoActivity info = TestSupport.start(TestSupport.next(UserInfoActivity.class));
        // The identity text and the stored avatar arrive asynchronously, and the wait needs both
        // before the checks below.
        TestSupport.waitFor(() -> "副教授".equals(text(info, R.id.activity_user_info_identity_tv)) && InfoUtils.getUserInfoAvatarBean() != null, 10000);
        assertEquals("信息中心", text(info, R.id.activity_user_info_dept_tv));
        assertFalse(InfoUtils.getUserInfoAvatarBean().getImage().isEmpty());
    }

    @Test
    public void bindPhoneRefusesWrongCodeThenAsksForFace() {
        TestSupport.login("lina");
        BindPhoneV2Activity a = Robolectric.buildActivity(BindPhoneV2Activity.class).setup().get();
        // The success message echoes the typed number.
        typeAndWait(a, R.id.activity_bind_phone_number_et, "13700003333", R.id.activity_bind_phone_send_code_tv, "已向13700003333发送验证码,请注意查收!");
        String sent = TestSupport.SERVER.lastSmsCode();
        // A code other than the sent one is refused; the sent code then leads to the
        // bind_phone_valid_message prompt.
        typeAndWait(a, R.id.activity_bind_phone_code_et, "A12345", R.id.activity_bind_phone_submit_tv, "验证码错误");
        typeAndWait(a, R.id.activity_bind_phone_code_et, sent, R.id.activity_bind_phone_submit_tv, a.getString(R.string.bind_phone_valid_message));
    }

    @Test
    public void resetPasswordBySmsCountsDownThenLogsOut() {
        TestSupport.login("lina");
        ResetPasswordActivity a = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        // The screen opens with a choice of verification method; tv_ui_cancel picks SMS, which
        // reveals the code row.
        assertEquals("请选择验证方式", dialogText(R.id.tv_ui_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_code).getVisibility());
        a.findViewById(R.id.activity_reset_password_send_code_tv).performClick();
        TestSupport.waitFor(() -> "验证码已发送,请注意查收!".equals(dialogText(R.id.tv_message_message)), 10000);
        ((EditText) a.findViewById(R.id.activity_reset_password_new_password_et)).setText("abc12345");
        ((EditText) a.findViewById(R.id.activity_reset_password_new_password_again_et)).setText("abc12345");
        ((EditText) a.findViewById(R.id.activity_reset_password_code_et)).setText(TestSupport.SERVER.lastSmsCode());
        // The scheduler is swapped in just before submit, so the countdown created by the submit
        // runs on the controllable clock.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        a.findViewById(R.id.activity_reset_password_submit_tv).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_count_down) != null, 10000);
        // triggerActions runs only what is due at time 0, which shows the starting 30 seconds with
        // logout still disabled.
        clock.triggerActions();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("30 秒后退出登录", dialogText(R.id.tv_count_down));
        View logout = ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm);
        assertFalse(logout.isEnabled());
        // After 30 virtual seconds the count reaches 0 and logout is enabled; idling the main
        // looper applies the posted updates.
        clock.advanceTimeBy(30, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0 秒后退出登录", dialogText(R.id.tv_count_down));
        assertTrue(logout.isEnabled());
        logout.performClick();
        // Confirming clears the stored user info asynchronously and then starts login.
        TestSupport.waitFor(() -> InfoUtils.getUserInfoBean() == null, 10000);
        TestSupport.next(LoginV2Activity.class);
        assertEquals("密码修改成功,请重新登录!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldResetScreenResetsAndLogsOut() {
        TestSupport.login("zhangwei");
        ResetPasswordActivity1 a = Robolectric.buildActivity(ResetPasswordActivity1.class).setup().get();
        a.findViewById(R.id.activity_reset_password_send_code_tv).performClick();
        TestSupport.waitFor(() -> "验证码已发送,请注意查收!".equals(text(a, R.id.dialog_message_content_tv)), 10000);
        // The old screen shows its messages in a dialog found through the activity, and the dialog
        // is closed before the next input.
        OtpTest.closeDialog(a);
        ((EditText) a.findViewById(R.id.activity_reset_password_code_et)).setText(TestSupport.SERVER.lastSmsCode());
        ((EditText) a.findViewById(R.id.activity_reset_password_new_password_et)).setText("xyz98765");
        ((EditText) a.findViewById(R.id.activity_reset_password_new_password_again_et)).setText("XYZ98765");
        a.findViewById(R.id.activity_reset_password_submit_tv).performClick();
        // The confirmation differs only in letter case, so the comparison is case-sensitive and
        // the mismatch is reported at once, without a wait.
        assertEquals("两次输入的密码不一致!", text(a, R.id.dialog_message_content_tv));
        OtpTest.closeDialog(a);
        ((EditText) a.findViewById(R.id.activity_reset_password_new_password_again_et)).setText("xyz98765");
        a.findViewById(R.id.activity_reset_password_submit_tv).performClick();
        TestSupport.waitFor(() -> InfoUtils.getUserInfoBean() == null, 10000);
        TestSupport.next(LoginV2Activity.class);
    }

    @Test
    public void clearCacheReturnsToMain() {
        TestSupport.login("zhangwei");
        MainV2Activity main = mine().get();
        Hawk.put("key_search_history_bean", "old");
        // Drains every queued intent so that next(MainV2Activity.class) below can only match the
        // one started by clearing the cache.
        while (TestSupport.nextStarted() != null) { }
        main.findViewById(R.id.fragment_home_mine_clean_cache_ll).performClick();
        TestSupport.next(MainV2Activity.class);
        // Clearing removes stored keys such as the search history but keeps the logged-in user's
        // info.
        assertFalse(Hawk.contains("key_search_history_bean"));
        assertFalse(InfoUtils.getUserInfo(0).isEmpty());
    }

    @Test
    public void keyCountdownEndsWithTheScreen() {
        TestSupport.login("lina");
        // After OtpTest.bind the Mine tab shows a key time that ends in s, and it counts down on
        // the computation scheduler.
        OtpTest.bind();
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        ActivityController<MainV2Activity> c = mine();
        TextView time = c.get().findViewById(R.id.fragment_home_mine_key_time_tv);
        // Each poll fires due actions on the fake clock, since nothing else advances it.
        TestSupport.waitFor(() -> {
            clock.triggerActions();
            return time.getText().toString().endsWith("s");
        }, 10000);
        // Destroying the screen must stop the countdown: three more virtual seconds leave the
        // shown text unchanged.
        c.pause().stop().destroy();
        String shown = time.getText().toString();
        clock.advanceTimeBy(3, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown, time.getText().toString());
    }

    @Test
    public void logoutFromMineOpensLogin() {
        TestSupport.login("zhangwei");
        MainV2Activity main = mine().get();
        TestSupport.settle(); // the tab's own lookups end first: one that ends after 退出 stores the user again
        main.findViewById(R.id.fragment_home_mine_logout_tv).performClick();
        // Logout asks for confirmation first; the stored user is cleared only after confirm is
        // clicked.
        assertEquals("确定退出登录？", dialogText(R.id.tv_message_message));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_confirm).performClick();
        TestSupport.waitFor(() -> InfoUtils.getUserInfoBean() == null, 10000);
        TestSupport.next(LoginV2Activity.class);
    }
}
