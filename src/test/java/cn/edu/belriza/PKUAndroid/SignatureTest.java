/*
 * Runs the e-signature screen against the server named by pku.server and cross-checks that
 * server's records with direct HTTP queries. open() starts the screen from its app action with an
 * explicit class and waits until the submit button leaves its querying label. The status text then
 * shows what the screen found for the logged-in user, and each test goes on from that state. A new
 * signer goes through registration, download and signing; a registered signer only downloads.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.scansignature.ScanSignatureActivity;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** E-signature certificate: a new signer registers (a wrong phone is refused first), gets the certificate and signs; a registered signer without one on the device gets it. */
@RunWith(RobolectricTestRunner.class)
public class SignatureTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static ScanSignatureActivity open() throws Exception {
        ScanSignatureActivity a = TestSupport.start(new Intent("cn.edu.belriza.PKUAndroid.ScanSignature")
                .setClassName(RuntimeEnvironment.getApplication(), ScanSignatureActivity.class.getName()));
        // While the status request runs, the button reads the querying label; any other label
        // means the status text is final.
        TestSupport.waitFor(() -> !text(a, R.id.activity_scan_signature_submit_bt).equals("查询中"), 10000);
        return a;
    }

    private static String text(ScanSignatureActivity a, int id) {
        // Unlike OtpTest.text, a missing view here throws instead of reading as empty.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the e-sign service answers for a campus id. */
    private static String query(String personId) throws Exception {
        // Posts the id as JSON and returns the raw body. The call runs synchronously on the test
        // thread.
        return new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("pku.server") + "/MSSPServer/encs/spi/pekingUniversity/queryMsspIdOrPersonId")
                .post(RequestBody.create("{\"personId\":\"" + personId + "\"}", MediaType.get("application/json"))).build()).execute().body().string();
    }

    @Test
    public void registerThenActivateCertificateThenSign() throws Exception {
        TestSupport.login("lina");
        ScanSignatureActivity a = open();
        // An unregistered user sees the unregistered status, with the registration inputs visible.
        assertEquals("未注册用户", text(a, R.id.activity_scan_signature_certificate_status));
        assertEquals(View.VISIBLE, a.findViewById(R.id.activity_scan_signature_info_input_part).getVisibility());
        EditText phone = a.findViewById(R.id.activity_scan_signature_phone_number_et);
        // Seven digits, short of an 11-digit mobile number, so the screen's own check must reject
        // it.
        phone.setText("1390000");
        ((Spinner) a.findViewById(R.id.activity_scan_signature_id_type_sp)).setSelection(1);
        ((EditText) a.findViewById(R.id.activity_scan_signature_certificate_id_et)).setText("E12345678");
        TestSupport.withText(a.getWindow().getDecorView(), "注册用户").performClick();
        // a wrong phone number is refused on the screen and nothing is sent
        assertTrue(TestSupport.withText(a.getWindow().getDecorView(), "请输入正确的手机号！").isShown());
        // The server's answer still holds the value it had before, which shows the refused form
        // sent nothing.
        assertTrue(query("2101110001").contains("81990404"));
        a.findViewById(R.id.dialog_message_footer_confirm_tv).performClick();
        // An 11-digit number passes the check, so this tap registers.
        phone.setText("13900002222");
        TestSupport.withText(a.getWindow().getDecorView(), "注册用户").performClick();
        // the new signer's certificate downloads for the auth code and is found under the new msspId
        TestSupport.waitFor(() -> text(a, R.id.activity_scan_signature_certificate_status).equals("正常"), 10000);
        assertEquals("证书下载结果: 成功", ShadowToast.getTextOfLatestToast());
        String stored = query("2101110001");
        // The body is the failure message, so a mismatch prints what the server returned.
        assertTrue(stored, stored.contains("\"status\":200") && stored.contains("MSSP"));
        TestSupport.withText(a.getWindow().getDecorView(), "扫一扫").performClick();
        assertEquals("扫码结果: 签名成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void registeredSignerWithoutLocalCertificateGetsOne() throws Exception {
        TestSupport.login("zhangwei");
        ScanSignatureActivity b = open();
        // A signer the server knows but with no certificate on the device gets the download button
        // instead of the form.
        assertEquals("本地无证书", text(b, R.id.activity_scan_signature_certificate_status));
        TestSupport.withText(b.getWindow().getDecorView(), "申请证书").performClick();
        TestSupport.waitFor(() -> text(b, R.id.activity_scan_signature_certificate_status).equals("正常"), 10000);
        assertEquals("证书下载结果: 成功", ShadowToast.getTextOfLatestToast());
    }
}
