/*
 * Exercises the mailbox screen that is reached through a face check after login, using an account
 * whose server record has a locked mailbox, an alias and an expiry date. A test opens the screen
 * through VerifyTest.open and answers the face screen with a result code. Most tests then pick an
 * action from the dialog and check that the server-side user JSON changed. The mail record is
 * snapshotted in setUp and put back in restore, because the actions write to that shared server
 * object.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The mailbox screen (CheckMailBlockActivityV3) behind the face check: unblock, alias, extend. */
@RunWith(RobolectricTestRunner.class)
public class MailTest {
    /**
     * user is the live server record that the actions change; saved is a deep copy taken before
     * any test step.
     */
    private JsonObject user, saved;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("lina"); // mailbox locked, has an alias and an expiry date
        user = FaceTest.serverUser();
        // A deep copy is needed: a plain reference would change along with user, and restore would
        // put back the modified mail.
        saved = user.deepCopy();
    }

    @After
    public void restore() {
        // Puts the mail member back so the next test starts from the locked mailbox, the old alias
        // and the old expiry.
        user.add("mail", saved.get("mail"));
    }

    /** Opens the screen as the Mine tab does; it opens the face check, whose result code is given back. */
    private Activity open(int faceResult) throws Exception {
        // Opening the screen first starts the face check; that intent is taken so its bundle can
        // be checked and answered.
        Activity a = VerifyTest.open("CheckMailBlock3", null);
        Intent face = TestSupport.nextStarted();
        assertEquals("FACE_VERIFY_USER_VALUE_AFTER_LOGIN", face.getBundleExtra("ACTIVITY_BUNDLE_KEY").getString("FACE_VERIFY_USER_TYPE"));
        // The result code fed back decides what follows: 241 leads to the action dialog in pick,
        // 243 to the cancelled message.
        shadowOf(a).receiveResult(face, faceResult, null);
        return a;
    }

    /** Passes the server's face check with the app's client, opens the screen and picks an action. */
    private Activity pick(int action) throws Exception {
        // The face check is passed on the server through the app's own API client first; an empty
        // error message means it was accepted.
        assertTrue(FaceTest.api().faceVerifyFacePostLogin(FaceTest.liveness(null)).blockingFirst().getErrorMsg().isEmpty());
        Activity a = open(241);
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("请选择您要执行的操作"), 10000);
        // The three actions must appear in this order in the dialog text.
        assertTrue(TestSupport.dialogText().contains("邮箱解封|修改邮箱别名|邮箱延期|"));
        FaceTest.click(action);
        return a;
    }

    @Test
    public void unblockTheMailboxWithANewPassword() throws Exception {
        Activity a = pick(R.id.tv_mail_unblock);
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("邮箱因多次密码错误被锁定"), 10000);
        FaceTest.click(R.id.tv_ui_confirm); // 修改密码
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_password_root).getVisibility());
        ((EditText) a.findViewById(R.id.et_new_password)).setText("Mail2024ok");
        ((EditText) a.findViewById(R.id.et_new_password_again)).setText("Mail2024no");
        // The mismatch toast is asserted at once, without waiting, so it is raised synchronously
        // when the button is clicked.
        a.findViewById(R.id.btn_check_mail_block_go_unblock).performClick();
        assertEquals("两次密码不一致!", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.et_new_password_again)).setText("Mail2024ok");
        a.findViewById(R.id.btn_check_mail_block_go_unblock).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("退出登录"), 10000);
        // A blockCode of 0 on the server record shows the mailbox was unblocked; the logout prompt
        // appears after the password change.
        assertEquals(0, user.getAsJsonObject("mail").get("blockCode").getAsInt());
    }

    @Test
    public void changeTheAliasFromTheOfferedOnesThenExtend() throws Exception {
        Activity a = pick(R.id.tv_mail_reset_alias);
        // The old-alias field is filled asynchronously with the server's alias, hence the wait.
        TestSupport.waitFor(() -> "lina".equals(((TextView) a.findViewById(R.id.et_old_alias)).getText().toString()), 10000);
        a.findViewById(R.id.btn_select_alias).performClick();
        ViewGroup list = ShadowDialog.getLatestDialog().findViewById(R.id.ll_select_list);
        // Takes the first offered alias; the test only needs the field to be non-empty and the
        // server to store the same value.
        list.getChildAt(0).performClick();
        FaceTest.click(R.id.tv_ui_confirm);
        String alias = ((TextView) a.findViewById(R.id.et_new_alias)).getText().toString();
        assertNotEquals("", alias);
        a.findViewById(R.id.btn_reset_alias).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("邮箱别名修改成功"), 10000);
        assertEquals(alias, user.getAsJsonObject("mail").get("alias").getAsString());

        // The extension is a fresh pick on a new screen, which passes the face check again.
        pick(R.id.tv_mail_extension);
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("邮箱延期成功"), 10000);
        // The expected date is the one the server stores after extending this account's expiry.
        assertEquals("2027-07-31", user.getAsJsonObject("mail").get("expire").getAsString());
    }

    @Test
    public void withoutAPassedFaceCheckNothingIsOffered() throws Exception {
        open(243); // the face screen closed at the refused licence
        assertTrue(TestSupport.dialogText().contains("人脸验证取消!"));
    }
}
