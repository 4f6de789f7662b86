/*
 * Runs the offline pay-code flow against the test's pay server, with native graphics so the drawn
 * QR bitmap holds real pixels that ZXing can decode. open logs a user in, opens the screen through
 * OpenActivityManager, confirms the first dialog and types the card password into the
 * ClearCarDialog. Most tests then wait for the code image, decode it, or follow the SDK's limit
 * and password screens as nextStarted returns them. The last test instead points the pku.server
 * property at a port where nothing listens and counts a push client's error callbacks over one
 * second.
 */
package cn.edu.belriza.PKUAndroid.ui.offline_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.edu.belriza.PKUAndroid.TestSupport;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import com.brameza.offcodesdk.CloudSocketPush;
import com.brameza.offcodesdk.R;
import com.brameza.offcodesdk.SocketClient;
import com.brameza.offcodesdk.SocketManager;
import com.brameza.offcodesdk.utils.MealViewUtils;
import com.brameza.offcodesdk.view.PayLimitActivity;
import com.brameza.offcodesdk.widget.ClearCarDialog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Card password → voucher → pay list → pay code from the pay server, also for the next user; a wrong card password, a bad limit and a wrong SMS code refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OfflinePayTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static OfflinePayActivity open(String pwd) throws Exception {
        // The one-argument form logs in with the default account used by most tests.
        return open("1990012345", pwd);
    }

    /** Logs in, opens the pay-code screen by its action and answers the card-password dialog with pwd. */
    private static OfflinePayActivity open(String user, String pwd) throws Exception {
        TestSupport.login(user);
        // Clears the starts queued by the login, so nextStarted returns the pay screen rather than
        // Main.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        OpenActivityManager.open(OpenActivityManager.ActivityAction.ACTIVITY_OFFLINE_PAY);
        OfflinePayActivity a = TestSupport.start(TestSupport.nextStarted());
        // The password dialog appears asynchronously; confirming it opens the ClearCarDialog that
        // takes the card password.
        TestSupport.waitFor(() -> a.pwdInputDialog.isShowing(), 10000);
        a.dialogConfirmTV.performClick();
        Dialog d = null;
        // The loop keeps the last ClearCarDialog shown, so when open runs twice in one test, the
        // earlier user's dialog is passed over.
        for (Dialog x : ShadowDialog.getShownDialogs()) if (x instanceof ClearCarDialog) d = x;
        ((EditText) d.findViewById(R.id.offcode_clear_car_pwd_et)).setText(pwd);
        d.findViewById(R.id.offcode_clear_car_confirm_tv).performClick();
        // Returns right after confirming; the voucher and the pay code load afterwards, which is
        // why callers wait on qrCodeIv.
        return a;
    }

    /** Opens what the screen started last. */
    private static <A extends Activity> A next() throws Exception {
        return TestSupport.start(TestSupport.nextStarted());
    }

    /** The text of the pay code the screen shows, once it shows one. */
    private static String payCode(OfflinePayActivity a) throws Exception {
        // The code appears only after the voucher and the server's parameters arrive, so this
        // waits longer than the other checks.
        TestSupport.waitFor(() -> a.qrCodeIv.getDrawable() != null, 15000);
        Bitmap b = ((BitmapDrawable) a.qrCodeIv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Copies ARGB pixels row by row with a stride of the bitmap width, the layout
        // RGBLuminanceSource expects.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        Map<DecodeHintType, Object> hints = new HashMap<>();
        // ISO-8859-1 keeps each decoded byte as one char. PURE_BARCODE tells the reader the image
        // holds only the code, so it does not search for it.
        hints.put(DecodeHintType.CHARACTER_SET, "ISO-8859-1");
        hints.put(DecodeHintType.PURE_BARCODE, true);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px))), hints).getText();
    }

    @Test
    public void payCodeFromServerShown() throws Exception {
        String text = payCode(open("123456"));
        // device id, "SO", then the offline code made from the server's parameters: version|account|PID|index|...
        assertTrue(text, text.startsWith("00000000000000000000SO1|100001|9100001|0|"));
    }

    @Test
    public void nextUserAfterLogoutGetsOwnPayCode() throws Exception {
        // The first user's code is fully shown before logout, so all of that user's state exists
        // when the second user logs in.
        payCode(open("123456"));
        InfoUtils.clearUserInfo(); // what logging out does
        String text = payCode(open("lina", "111111"));
        // The account field must now be 100002 rather than the first user's 100001, so no code is
        // reused across users.
        assertTrue(text, text.startsWith("00000000000000000000SO1|100002|"));
    }

    @Test
    public void wrongCardPasswordRefused() throws Exception {
        OfflinePayActivity a = open("000000");
        // A wrong password closes the screen; the test waits for it to finish, then checks the
        // toast and that no code was drawn.
        TestSupport.waitFor(a::isFinishing, 10000);
        assertEquals("获取一卡通账号凭证失败", ShadowToast.getTextOfLatestToast());
        assertNull(a.qrCodeIv.getDrawable());
    }

    @Test
    public void payLimitSavedAndBadLimitRefused() throws Exception {
        OfflinePayActivity a = open("123456");
        TestSupport.waitFor(() -> a.qrCodeIv.getDrawable() != null, 15000);
        // Opens the limit screen for account 100001, the account shown in the pay code.
        MealViewUtils.toSetPayLimit(a, "100001", "000");
        PayLimitActivity p = next();
        EditText total = p.findViewById(R.id.pay_limit_total_et);
        // Waiting for the stored total of 50 means the server's values have loaded and cannot
        // overwrite the values typed next.
        TestSupport.waitFor(() -> "50".equals(total.getText().toString()), 10000);
        ((EditText) p.findViewById(R.id.pay_limit_per_et)).setText("150");
        ((EditText) p.findViewById(R.id.pay_limit_day_et)).setText("400");
        total.setText("40");
        p.findViewById(R.id.pay_limit_btn).performClick();
        TestSupport.waitFor(() -> "免密额度修改成功".equals(ShadowToast.getTextOfLatestToast()), 10000);
        MealViewUtils.toSetPayLimit(a, "100001", "000");
        PayLimitActivity p2 = next();
        EditText total2 = p2.findViewById(R.id.pay_limit_total_et);
        // The second screen loads its values again, so a total of 40 here proves the change was
        // saved on the server.
        TestSupport.waitFor(() -> "40".equals(total2.getText().toString()), 10000);
        // each limit shows in its own field
        assertEquals("150", ((EditText) p2.findViewById(R.id.pay_limit_per_et)).getText().toString());
        assertEquals("400", ((EditText) p2.findViewById(R.id.pay_limit_day_et)).getText().toString());
        // A total with three decimal places is rejected, which shows as the failure toast below.
        total2.setText("4.005");
        p2.findViewById(R.id.pay_limit_btn).performClick();
        TestSupport.waitFor(() -> "免密额度修改失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Taps the digits (B for backspace) and then 完成 on a screen's number pad. */
    private static void type(Activity a, int keyboardId, String digits) {
        ViewGroup k = a.findViewById(keyboardId);
        for (char c : (digits + "D").toCharArray()) {
            // The pad is read as rows of three: digits 1–9 sit at 0–8 (row pos/3, column pos%3), B
            // at 9, 0 at 10 and the appended D (完成) at 11. For example '5' gives pos 4, which is
            // row 1, column 1, and '0' gives 10, which is row 3, column 1. The letter D must not
            // appear in digits.
            int pos = c == 'D' ? 11 : c == 'B' ? 9 : c == '0' ? 10 : c - '1';
            ((ViewGroup) k.getChildAt(pos / 3)).getChildAt(pos % 3).performClick();
        }
    }

    @Test
    public void modifyPasswordWithWrongSmsCodeRefused() throws Exception {
        OfflinePayActivity a = open("123456");
        TestSupport.waitFor(() -> a.qrCodeIv.getDrawable() != null, 15000);
        MealViewUtils.toModifyPwd(a);
        Activity verify = next();
        type(verify, R.id.KeyboardView_verify, "123456B"); // five digits left after the backspace
        assertEquals("请输入六位验证码", ShadowToast.getTextOfLatestToast());
        // The five digits kept earlier plus 6 make six, so 完成 now moves on to the new-password
        // screen.
        type(verify, R.id.KeyboardView_verify, "6");
        Activity pwd = next();
        type(pwd, R.id.KeyboardView_pay, "654321");
        // The new password is typed twice. The reset is still refused because the SMS code was
        // wrong.
        type(pwd, R.id.KeyboardView_pay, "654321");
        TestSupport.waitFor(() -> "重置密码失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    @Test
    public void payPushRetriesWhileItsServerIsDownAreSpacedOut() throws Exception {
        int down;
        try (ServerSocket free = new ServerSocket(0)) {
            // The socket only finds a free port and is closed at once, so nothing listens on that
            // port afterwards.
            down = free.getLocalPort();
        }
        String server = System.getProperty("pku.server");
        System.setProperty("pku.server", "http://127.0.0.1:" + (down - 1)); // the push listens one port up, where nothing is
        AtomicInteger errors = new AtomicInteger();
        SocketClient push = new SocketClient("ws://pay.example/push", new SocketManager.SocketManagerCallBack() {
            public void onConnected() { }
            public void onMessage(String text) { }
            public void onSign(int signRetCode) { }
            public void onHeart(int heartRetCode) { }
            public void receiveResult(SocketManager.ReceivedOperate operate, String operateMsg, CloudSocketPush.MsgContent msgContent) { }
            public void onError(String msg) { errors.incrementAndGet(); }
        });
        push.connect("(123)");
        // The client gets one second to connect and retry against the closed port before it is
        // closed.
        Thread.sleep(1000);
        push.close();
        // The property is restored before asserting, so a failing assert does not leave it changed
        // for later tests.
        System.setProperty("pku.server", server);
        // A single error in that second means the client did not retry again within it.
        assertEquals(1, errors.get());
    }
}
