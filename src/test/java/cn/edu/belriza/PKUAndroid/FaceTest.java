/*
 * Robolectric tests of the face-verification flows against TestSupport's shared server. The face
 * SDK's licence is refused, so every path that opens FaceVerifyUserActivity ends in the same toast
 * and result code 243. The follow-up screens are reached by calling the server's face-check
 * endpoint directly through the app's ApiServer with a liveness map, then building the follow-up
 * activity and driving its fields and buttons. Tests that change a server-side user record
 * (blocked, phone, photo, stepUp) put the value back at their end through serverUser, so later
 * tests see the starting data.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import cn.edu.belriza.PKUAndroid.base.http.ApiRetrofit;
import cn.edu.belriza.PKUAndroid.base.http.ApiServer;
import cn.edu.belriza.PKUAndroid.ui.face.FaceVerifyUserActivity;
import cn.edu.belriza.PKUAndroid.ui.face.after.FaceVerifyUserResetPasswordActivity;
import cn.edu.belriza.PKUAndroid.ui.face.after.FaceVerifyUserResetPhoneActivity;
import cn.edu.belriza.PKUAndroid.ui.face.after.FaceVerifyUserUnBlockActivity;
import cn.edu.belriza.PKUAndroid.ui.face.after.UpdateUserFaceActivity;
import cn.edu.belriza.PKUAndroid.ui.face.utils.TempDataHolder;
import cn.edu.belriza.PKUAndroid.ui.login.LoginV2Activity;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Face identity before login and the steps behind it, the face photo, and the face branch of the step-up check. */
@RunWith(RobolectricTestRunner.class)
public class FaceTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Calls go through the app's own Retrofit service, so they carry the same client setup as the
     * screens' requests.
     */
    static ApiServer api() {
        return ApiRetrofit.getInstance().getApiServer();
    }

    /** The server's face check stand-in, called with the app's own client (as the capture would have). */
    static Map<String, Object> liveness(String uid) {
        // The uid entry is left out when null; the post-login call below passes null.
        Map<String, Object> m = new HashMap<>();
        if (uid != null) m.put("uid", uid);
        m.put("app", "app");
        m.put("data", "data");
        return m;
    }

    static JsonObject serverUser() {
        // Looks up the server's record for the grant token currently stored, so a login must come
        // first; tests write back into it to restore values they changed.
        return TestSupport.SERVER.userByGrant(InfoUtils.getGrantBean().getGrantToken());
    }

    static void later() {
        // Moving the clock one second lets the screen's delayed close run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    static void click(int id) {
        // Clicks a view inside the most recent dialog, which must hold that id.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The face screen as the app opens it: it stops at the SDK's refused licence and closes with 243. */
    static void assertLicenceRefused(Activity face) {
        assertEquals("人脸识别初始化失败【-1】", ShadowToast.getTextOfLatestToast());
        later();
        assertTrue(face.isFinishing());
        // 243 is the result the face screen sets when the licence is refused, and the callers
        // below feed the same code back.
        assertEquals(243, shadowOf(face).getResultCode());
    }

    @Test
    public void cantLogInOpensTheFaceCheckWhichStopsAtTheLicence() throws Exception {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        login.findViewById(R.id.activity_login_can_not_login_in_tv).performClick();
        assertTrue(TestSupport.dialogText().contains("居民身份证"));
        click(R.id.tv_ui_confirm); // "否": no ID card
        // The face screen is started from the intent the login screen started.
        FaceVerifyUserActivity face = TestSupport.start(TestSupport.nextStarted());
        // With no ID card, the school card field is shown instead of the ID field.
        assertEquals(View.GONE, face.findViewById(R.id.til_id_card).getVisibility());
        assertEquals(View.VISIBLE, face.findViewById(R.id.til_school_card).getVisibility());
        assertLicenceRefused(face);
    }

    @Test
    public void unblockAfterThePreLoginFaceCheck() throws Exception {
        // An empty error message means the face check passed for that account, which unlocks the
        // pre-login follow-up screens.
        assertTrue(api().faceVerifyUserByNoIdCard(liveness("wangfang")).blockingFirst().getErrorMsg().isEmpty());
        assertTrue(api().getBlockInfo().blockingFirst().isBlocked());
        FaceVerifyUserUnBlockActivity a = Robolectric.buildActivity(FaceVerifyUserUnBlockActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_password)).setText("short");
        a.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入8~16位的密码!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_password)).setText("Unblock2024");
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("解封成功!"), 10000);
        // 1111 is the result the unblock screen sets after the server confirms.
        assertEquals(1111, shadowOf(a).getResultCode());
        TestSupport.login("wangfang"); // a blocked account can't sign in
        // The blocked flag is set back on the server so later tests find the account as it was.
        serverUser().addProperty("blocked", true);
    }

    @Test
    public void resetPasswordAndPhoneAfterThePreLoginFaceCheck() throws Exception {
        assertTrue(api().faceVerifyUserByNoIdCard(liveness("zhangwei")).blockingFirst().getErrorMsg().isEmpty());
        FaceVerifyUserResetPasswordActivity p = Robolectric.buildActivity(FaceVerifyUserResetPasswordActivity.class).setup().get();
        ((EditText) p.findViewById(R.id.et_new_password)).setText("NewPass2024");
        ((EditText) p.findViewById(R.id.et_new_password_again)).setText("NewPass2024");
        p.findViewById(R.id.btn_submit).performClick();
        // 1131 is the result the reset screen sets once the new password is accepted.
        TestSupport.waitFor(() -> shadowOf(p).getResultCode() == 1131, 10000);

        FaceVerifyUserResetPhoneActivity a = Robolectric.buildActivity(FaceVerifyUserResetPhoneActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone_number)).setText("13700009999");
        a.findViewById(R.id.btn_send_code).performClick();
        // The wait needs both the code the server recorded and the sent-code dialog before the
        // dialog is closed.
        TestSupport.waitFor(() -> TestSupport.SERVER.lastSmsCode() != null && TestSupport.dialogText().contains("关闭"), 10000);
        click(R.id.tv_ui_confirm);
        ((EditText) a.findViewById(R.id.et_code)).setText(TestSupport.SERVER.lastSmsCode());
        a.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("您的手机号已修改"), 10000);
        // 1121 is the result the phone screen sets after the change.
        assertEquals(1121, shadowOf(a).getResultCode());
        // Logging in gives serverUser a grant token, which is needed to read the record and
        // restore the old number.
        TestSupport.login("zhangwei");
        assertEquals("13700009999", serverUser().get("phone").getAsString());
        serverUser().addProperty("phone", "13800001111");
    }

    @Test
    public void updateFacePhotoStopsAtTheLicenceOrStoresTheCheckedPhoto() throws Exception {
        TestSupport.login("zhangwei");
        UpdateUserFaceActivity a = Robolectric.buildActivity(UpdateUserFaceActivity.class).setup().get();
        // The update screen starts the face check on creation; that intent is both started and
        // answered below.
        Intent toFace = TestSupport.nextStarted();
        FaceVerifyUserActivity face = TestSupport.start(toFace);
        assertLicenceRefused(face);
        // Feeding back 243, the refused-licence code, makes the update screen finish.
        shadowOf(a).receiveResult(toFace, 243, null);
        assertTrue(a.isFinishing());

        // behind a passed check: the server's face stand-in keeps the image it returned, update_photo stores it
        String image = api().verifyFacePostLoginWithImage(liveness(null)).blockingFirst().getDecImage();
        UpdateUserFaceActivity b = Robolectric.buildActivity(UpdateUserFaceActivity.class).setup().get();
        Intent again = TestSupport.nextStarted();
        // The image is stored in the holder before result 241 arrives, so the screen finds it when
        // handling the passed check.
        TempDataHolder.setFaceImageData(image);
        shadowOf(b).receiveResult(again, 241, null);
        b.findViewById(R.id.btn_submit).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("人脸信息采集成功！"), 10000);
        // The photo the server returns equals the image that was submitted.
        assertEquals(image, api().getPhoto().blockingFirst().getImage());
        // Removing the photo restores the record for later tests.
        serverUser().remove("photo");
    }

    @Test
    public void stepUpOnMainOffersTheFaceCheckWhichStopsAtTheLicence() throws Exception {
        TestSupport.login("zhangwei");
        TestSupport.SERVER.requireStepUp("1990012345"); // the next access token call answers 101
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        // The step-up answer makes the main screen show the login verification dialog.
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("登录验证"), 10000);
        click(R.id.tv_ui_confirm);
        // The face screen is taken from the started intents that target it.
        FaceVerifyUserActivity face = TestSupport.start(TestSupport.next(FaceVerifyUserActivity.class));
        // When the user is logged in, the face screen hides the school card field.
        assertEquals(View.GONE, face.findViewById(R.id.til_school_card).getVisibility());
        assertLicenceRefused(face);
        serverUser().remove("stepUp"); // no check passed: the server still asks; clear it for the next tests
        // Finishing the main screen stops it from acting on the server after this test.
        main.finish();
    }
}
