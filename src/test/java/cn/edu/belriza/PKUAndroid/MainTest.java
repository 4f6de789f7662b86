/*
 * Covers Main after login and the later-start path through the splash. The home test checks the
 * favorite and hot rows built from server data, then opens a favorite, goes through the activity
 * lifecycle and expects that favorite first among recent items. The later-start tests set the
 * installed version in Robolectric's package info, so the server's version file either brings up
 * the update dialog or lets the splash open Main. The step-up test makes the local server demand a
 * second factor for one account and walks the SMS code dialog with a wrong code and then the right
 * one.
 */
package cn.edu.belriza.PKUAndroid;

import static cn.edu.belriza.PKUAndroid.TestSupport.tap;
import static cn.edu.belriza.PKUAndroid.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.ui.splash.SplashV2Activity;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab, the update check after login, and the step-up SMS check on Main. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * The 850dp height gives a screen on which the recent row pushes the hot grid partly below the
     * visible area, which the last assertion depends on.
     */
    @Test
    @Config(qualifiers = "h850dp") // the grid below the recent row starts on the screen and ends below it
    public void homeTabShowsServerPortletsTodoCountAndRecent() throws Exception {
        ActivityController<MainV2Activity> c = TestSupport.home("zhangwei");
        MainV2Activity main = c.get();
        // texts joins every text in the view tree with a trailing |, so a whole row is compared as
        // one string in display order.
        assertEquals("我的常用|邮箱|工资查询|会议室预约|", texts(main.findViewById(R.id.fragment_home_center_favorite_root_ll)));
        // server's hot list (by hits) plus the app's own tiles; the todo tile shows the server's count (3 todos)
        View hotLL = main.findViewById(R.id.fragment_home_center_hot_root_ll);
        TestSupport.waitFor(() -> texts(hotLL).endsWith("|待办事项|3|AED地图|全部应用|"), 10000);
        String hot = texts(hotLL);
        assertTrue(hot, hot.startsWith("更多应用|"));
        assertTrue(hot, hot.contains("|邮箱|") && hot.contains("|校园卡|") && hot.contains("|小北|"));
        assertFalse(hot.contains("我的课表")); // a student-only service is not offered to staff

        // opening a favorite records it; back on the home tab it leads the recent list
        tap(main.findViewById(R.id.fragment_home_center_favorite_rv), "会议室预约");
        // Main is paused and stopped while the web page is in front, so the later restart and
        // resume replay a return to the home tab.
        c.pause().stop();
        Activity w = TestSupport.start(TestSupport.nextStarted());
        TestSupport.waitFor(() -> w.findViewById(R.id.fragment_web_v2_wv) != null
                && shadowOf((android.webkit.WebView) w.findViewById(R.id.fragment_web_v2_wv)).getLastLoadedUrl() != null, 10000);
        w.finish();
        c.restart().resume();
        View recent = main.findViewById(R.id.fragment_home_center_recent_root_ll);
        TestSupport.waitFor(() -> texts(recent).startsWith("最近使用|会议室预约|"), 10000);
        RecyclerView hotRV = main.findViewById(R.id.fragment_home_center_hot_rv); // laid out whole below the recent row
        // Every adapter item must have a laid-out child, so the grid is laid out whole even though
        // it runs below the screen; the row text serves as the failure message.
        assertEquals(texts(hotRV), hotRV.getAdapter().getItemCount(), hotRV.getChildCount());
    }

    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** A later start: consent given before, first start of the day, a stored user. */
    private static ActivityController<SplashV2Activity> laterStart(String installedVersion) throws Exception {
        TestSupport.login("zhangwei");
        // Discards the Main intent started by login, so later checks see only the splash's
        // intents.
        TestSupport.nextStarted();
        AppStatusUtils.setIsFirstStart(false);
        AppStatusUtils.setAppStartDate("2020-12-30");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Overrides the version that Robolectric reports for this app; the splash compares it with
        // the version in the server's file.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(pkg).versionName = installedVersion;
        return Robolectric.buildActivity(SplashV2Activity.class, launcher()).setup();
    }

    @Test
    public void laterStartWithNewerServerVersionShowsUpdateDialog() throws Exception {
        SplashV2Activity splash = laterStart("2.2.0").get(); // the server's version file says 2.2.4
        View decor = splash.getWindow().getDecorView();
        TestSupport.waitFor(() -> texts(decor).contains("版本更新|"), 10000);
        assertTrue(texts(decor).contains("立即更新|"));
        // While the update dialog is up, the splash has started nothing.
        assertNull(TestSupport.nextStarted());
    }

    @Test
    public void laterStartWithCurrentVersionOpensMain() throws Exception {
        SplashV2Activity splash = laterStart("2.2.4").get();
        TestSupport.waitFor(() -> {
            // peek leaves the intent queued, so nextStarted below can still take it.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return i != null;
        }, 10000);
        assertEquals("cn.edu.belriza.PKUAndroid.Main", TestSupport.nextStarted().getAction());
        assertTrue(splash.isFinishing()); // back from Main leaves the app
    }

    @Test
    public void stepUpAnswerShowsSmsCheckAndRightCodeLetsHomeLoad() throws Exception {
        TestSupport.login("zhangwei");
        Intent mainIntent = TestSupport.nextStarted();
        // The account number is the one that login stores, so the home tab's first call for this
        // user meets the step-up demand.
        TestSupport.SERVER.requireStepUp("1990012345");
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class, mainIntent).setup().get();

        // the home tab's call is answered 101: Main asks how to verify
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录验证"), 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ui_cancel).performClick(); // 短信验证
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_valid_code_et) != null, 5000);
        Dialog code = ShadowDialog.getLatestDialog();

        // The earlier code is kept so the wait can tell a freshly sent code from an older one.
        String before = TestSupport.SERVER.lastSmsCode();
        code.findViewById(R.id.dialog_valid_code_send_tv).performClick();
        TestSupport.waitFor(() -> TestSupport.SERVER.lastSmsCode() != null && !TestSupport.SERVER.lastSmsCode().equals(before), 10000);
        String sms = TestSupport.SERVER.lastSmsCode();

        EditText et = code.findViewById(R.id.dialog_valid_code_et);
        // Changes only the first digit, 9 to 0 and anything else to 9, so the wrong code keeps its
        // length but differs in one place; for example 123456 becomes 923456.
        et.setText((sms.charAt(0) == '9' ? "0" : "9") + sms.substring(1));
        code.findViewById(R.id.dialog_valid_code_confirm_tv).performClick();
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A wrong code leaves the dialog open for another try.
        assertTrue(code.isShowing());

        et.setText(sms);
        code.findViewById(R.id.dialog_valid_code_confirm_tv).performClick();
        TestSupport.waitFor(() -> !code.isShowing(), 10000);
        View fav = main.findViewById(R.id.fragment_home_center_favorite_root_ll);
        // Home data appearing after the dialog closes shows that the step-up was cleared.
        TestSupport.waitFor(() -> texts(fav).contains("工资查询"), 10000);
    }
}
