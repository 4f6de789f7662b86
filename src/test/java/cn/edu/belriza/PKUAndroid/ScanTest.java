/*
 * Exercises the scanner screen by handing it QR images built in the test. qr() DES-encrypts the
 * plain text with the presenter's key and IV, then encodes it with ZXing. It writes the result to
 * a temporary PNG and puts the file's path in the pku.scan.image property for the scanner view to
 * read. Each test resets the store, grants the camera, logs in and writes its image before
 * building the screen. All but the shortcut test bind a token first through OtpTest.bind().
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.screct_key.OtpActivity;
import cn.edu.belriza.PKUAndroid.ui.scan.ScanActivity;
import cn.edu.belriza.PKUAndroid.ui.scan.ScanPresenter;
import cn.edu.belriza.PKUAndroid.ui.splash.SplashV2Activity;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.otp.DesUtil;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** QR login, a meeting code, a stale one-time code refused, and the static_scan shortcut (no token: bind prompt). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        // Granting the camera up front keeps the screen from stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Puts the encrypted text into a QR image that the scanner view will read. ZXing's own reader misses
     * a few per cent of flawless codes, so the first error-correction level whose image it reads is kept.
     */
    private static void qr(String plain) throws Exception {
        // Uses the presenter's own key and IV, so the screen's decryption gets the plain text
        // back.
        String text = DesUtil.desEncrypt(plain, ScanPresenter.DesContent.DES_KEY, ScanPresenter.DesContent.DES_IV);
        BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // Tries the levels in enum order (L, M, Q, H); if none reads back, the last image drawn is
        // still written.
        for (ErrorCorrectionLevel level : ErrorCorrectionLevel.values()) {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300, Map.of(EncodeHintType.ERROR_CORRECTION, level));
            // Set modules are drawn black (0) and the rest white (0xffffff) in a 300 by 300 RGB
            // image.
            for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            try {
                // Reads the drawn pixels back with TRY_HARDER; a success leaves the loop with that
                // image kept.
                new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(300, 300,
                        img.getRGB(0, 0, 300, 300, null, 0, 300)))), Map.of(DecodeHintType.TRY_HARDER, true));
                break;
            } catch (ReaderException missed) {
                // the next level lays the code out anew
            }
        }
        File f = File.createTempFile("scan", ".png");
        // The temp file is removed when the JVM exits.
        f.deleteOnExit();
        ImageIO.write(img, "png", f);
        System.setProperty("pku.scan.image", f.getPath());
    }

    private static String shown(ScanActivity a) {
        TextView v = a.findViewById(R.id.dialog_message_content_tv);
        // Empty when no message dialog is shown, which the approval test relies on.
        return v == null ? "" : v.getText().toString();
    }

    @Test
    public void qrLoginApprovedWithCurrentCode() throws Exception {
        TestSupport.login("lina");
        OtpTest.bind();
        // The last field is the current time in milliseconds, so the code is fresh when scanned.
        qr("PKUApp,2101110001,portal,VC1," + System.currentTimeMillis());
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        TestSupport.waitFor(() -> {
            // Each poll advances the main looper by 100 ms, so timed steps posted by the screen
            // also run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return a.isFinishing() || !shown(a).isEmpty();
        }, 10000);
        // An approved login shows no message and just finishes the screen.
        assertEquals("", shown(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void staleOneTimeCodeRefused() throws Exception {
        TestSupport.login("lina");
        OtpTest.bind();
        // The stored key is replaced after binding, so the code the app computes no longer comes
        // from the key the server bound; the screen must answer with the refusal text.
        InfoUtils.setUserOtpSecretKey("JBMRJ6EKCWZR0FQOGWITP2VPTILP1DCI");
        qr("PKUApp,,portal,VC1," + System.currentTimeMillis());
        ScanActivity a = Robolectric.buildActivity(ScanActivity.class).setup().get();
        TestSupport.waitFor(() -> !shown(a).isEmpty(), 10000);
        assertEquals("动态口令错误", shown(a));
    }

    /** The check-in itself signs with utils.MD5, whose algorithm name the first commit hides: it stops there. */
    @Test
    public void meetingCodeAsksToCheckIn() throws Exception {
        TestSupport.login("lina");
        OtpTest.bind();
        // The fourth field is Unix seconds 600 ahead (e.g. 1,700,000,000 becomes 1,700,000,600),
        // and the fifth is the current milliseconds.
        qr("PKUApp,C2024001,CheckInMS," + (System.currentTimeMillis() / 1000 + 600) + "," + System.currentTimeMillis() + ",https://checkin.example");
        Robolectric.buildActivity(ScanActivity.class).setup();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Only the confirmation prompt is checked; continuing is not tapped.
        assertEquals("正在进行会议签到，是否继续？", ((TextView) ask.findViewById(R.id.tv_message_message)).getText().toString());
    }

    @Test
    public void staticScanShortcutOpensScanThenBindPrompt() throws Exception {
        TestSupport.login("zhangwei");
        // With the first start marked done, the splash goes on to the shortcut's screen.
        AppStatusUtils.setIsFirstStart(false);
        Robolectric.buildActivity(SplashV2Activity.class, new Intent("static_scan")).setup();
        // next() skips any other activities the splash started before the scanner.
        ScanActivity a = TestSupport.start(TestSupport.next(ScanActivity.class));
        // With no token bound, the scanner shows the two-button message dialog instead of
        // scanning.
        TestSupport.waitFor(() -> a.findViewById(R.id.dialog_message_content_2_tv) != null, 10000);
        assertEquals("请更新手机令牌再进行扫一扫!", ((TextView) a.findViewById(R.id.dialog_message_content_2_tv)).getText().toString());
        a.findViewById(R.id.dialog_message_footer_2b_confirm_tv).performClick();
        // Confirming the prompt starts the token screen.
        assertEquals(OtpActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
