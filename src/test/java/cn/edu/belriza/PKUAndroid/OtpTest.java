/*
 * Drives the token screen through its SMS check and checks what the stored secret key and the home
 * tile show afterwards. The static helpers open(), smsCheck(), closeDialog() and bind() are also
 * used by the scan and lock tests. Each step idles the main looper until the screen text it polls
 * appears. smsCheck() therefore fixes the order: send, close the message, type, confirm. Each test
 * starts from an empty store and logs in first.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.screct_key.OtpActivity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.otp.PasscodeGenerator;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Binding, updating and unbinding the OTP token by SMS, and the home tile showing the current code. */
@RunWith(RobolectricTestRunner.class)
public class OtpTest {

    @Before
    public void setUp() {
        // Empties the app store and cookies, so a key bound in one test is not seen by the next
        // screen's title check.
        TestSupport.reset();
    }

    static String text(Activity a, int id) {
        View v = a.findViewById(id);
        // A view not yet inflated reads as empty text, so waits that poll for text keep looping
        // instead of throwing.
        return v == null ? "" : ((TextView) v).getText().toString();
    }

    static OtpActivity open() {
        OtpActivity a = Robolectric.buildActivity(OtpActivity.class).setup().get();
        // The title is set only once the screen knows whether a key is bound, so callers can read
        // it to choose between bind, update and unbind.
        TestSupport.waitFor(() -> !text(a, R.id.layout_title_title_tv).isEmpty(), 10000);
        return a;
    }

    /** Confirms the message and lets its closing animation end. */
    static void closeDialog(Activity a) {
        a.findViewById(R.id.dialog_message_footer_confirm_tv).performClick();
        // Idling a second lets the dismissal finish, so the next wait can't match the old message
        // content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Chooses SMS, has the code sent, types code (the one sent when null) and waits for the answer shown. */
    static void smsCheck(OtpActivity a, String code, String expect) {
        a.findViewById(R.id.activity_otp_sms_submit).performClick();
        a.findViewById(R.id.activity_otp_authentic_sms_send_code_tv).performClick();
        // The send message must appear before typing, since lastSmsCode() reads what the server
        // sent for that request.
        TestSupport.waitFor(() -> text(a, R.id.dialog_message_content_tv).startsWith("发送验证码"), 10000);
        closeDialog(a);
        ((EditText) a.findViewById(R.id.activity_otp_authentic_sms_code_et)).setText(code != null ? code : TestSupport.SERVER.lastSmsCode());
        a.findViewById(R.id.activity_otp_authentic_sms_confirm_tv).performClick();
        // Waits for the exact answer, so any other result fails by timeout instead of passing.
        TestSupport.waitFor(() -> text(a, R.id.dialog_message_content_tv).equals(expect), 10000);
    }

    /** Binds (or, when the server already holds a key, updates) the token of the logged-in user; returns the key. */
    static String bind() {
        OtpActivity a = open();
        // An update title expects the update success text; any other title expects the bind
        // success text.
        smsCheck(a, null, text(a, R.id.layout_title_title_tv).equals("更新手机令牌") ? "更新手机令牌成功!" : "绑定手机令牌成功!");
        return InfoUtils.getUserOtpSecretKey();
    }

    @Test
    public void bindUpdateUnbindBySms() {
        TestSupport.login("zhangwei");
        OtpActivity a = open();
        assertEquals("绑定手机令牌", text(a, R.id.layout_title_title_tv));
        // A code that isn't the one sent must be refused and leave the stored key empty.
        smsCheck(a, "A12345", "验证码错误");
        assertTrue(InfoUtils.getUserOtpSecretKey().isEmpty());
        // The refusal is closed and the earlier sent code is typed on the same screen, without a
        // second send.
        closeDialog(a);
        ((EditText) a.findViewById(R.id.activity_otp_authentic_sms_code_et)).setText(TestSupport.SERVER.lastSmsCode());
        a.findViewById(R.id.activity_otp_authentic_sms_confirm_tv).performClick();
        TestSupport.waitFor(() -> text(a, R.id.dialog_message_content_tv).equals("绑定手机令牌成功!"), 10000);
        // After binding, the same screen's title switches to the unbind action.
        assertEquals("解绑手机令牌", text(a, R.id.layout_title_title_tv));
        String key = InfoUtils.getUserOtpSecretKey();
        assertTrue(PasscodeGenerator.generateOtpNum(key).matches("\\d{6}"));

        // the phone lost its copy: the screen offers the update, which syncs the server's key back
        InfoUtils.setUserOtpSecretKeyBean(null);
        // The server still holds the key while the phone has none, which the title reports as an
        // update.
        OtpActivity b = open();
        assertEquals("更新手机令牌", text(b, R.id.layout_title_title_tv));
        smsCheck(b, null, "更新手机令牌成功!");
        assertEquals(key, InfoUtils.getUserOtpSecretKey());

        OtpActivity c = open();
        assertEquals("解绑手机令牌", text(c, R.id.layout_title_title_tv));
        // Choosing unbind runs the same SMS check, which ends with the unbind success text.
        c.findViewById(R.id.activity_otp_unbind_submit).performClick();
        smsCheck(c, null, "解除绑定成功!");
        assertTrue(InfoUtils.getUserOtpSecretKey().isEmpty());
        assertEquals("绑定手机令牌", text(open(), R.id.layout_title_title_tv));
    }

    @Test
    public void homeTileShowsCurrentCode() {
        TestSupport.login("lina");
        String key = bind();
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        // Waits until the home fragment exists and its refresh has ended before tapping the key
        // tile.
        TestSupport.waitFor(() -> main.findViewById(R.id.fragment_home_center_root_srl) != null
                && !((SwipeRefreshLayout) main.findViewById(R.id.fragment_home_center_root_srl)).isRefreshing(), 10000);
        main.findViewById(R.id.fragment_home_center_key_root_ll).performClick();
        // The dialog fills its code after it opens, so the wait also needs the text to be
        // non-empty.
        TestSupport.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.findViewById(R.id.key_tv) != null && !((TextView) d.findViewById(R.id.key_tv)).getText().toString().isEmpty();
        }, 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        String shown = ((TextView) d.findViewById(R.id.key_tv)).getText().toString();
        assertTrue(shown.matches("\\d{6}"));
        assertEquals(PasscodeGenerator.generateOtpNum(key), shown);
        int left = ((ProgressBar) d.findViewById(R.id.time_progress)).getProgress();
        // The progress bar value must lie within 1..30.
        assertTrue(left >= 1 && left <= 30);
    }
}
