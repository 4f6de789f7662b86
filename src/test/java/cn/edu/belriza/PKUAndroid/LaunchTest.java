/*
 * Drives the launch path under Robolectric: a fresh start of the splash leads to the consent
 * screen, whose privacy link and confirm button are exercised, and then to login. A later start of
 * the splash is also checked. Login is then tried with a known account and with an unknown one.
 * Screens are reached by taking the next started intent from TestSupport and handing it to
 * TestSupport.start, so each assertion follows the order in which the app fires its intents.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.ui.login.LoginV2Activity;
import cn.edu.belriza.PKUAndroid.ui.simple_web.SimpleWebActivity;
import cn.edu.belriza.PKUAndroid.ui.splash.SplashFirstActivity;
import cn.edu.belriza.PKUAndroid.ui.splash.SplashV2Activity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start up to Login (consent screen, its links, agree, later start) and logging in. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() {
        // Every test relies on this starting state; the first test expects the consent screen,
        // which an earlier agree would have skipped.
        TestSupport.reset();
    }

    /**
     * Main action with the launcher category, as a home screen sends it, so the splash sees an
     * ordinary app start.
     */
    private static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    @Test
    public void firstStartShowsConsentThenLogin() throws Exception {
        Robolectric.buildActivity(SplashV2Activity.class, launcher()).setup();
        SplashFirstActivity first = TestSupport.start(TestSupport.nextStarted());
        TextView content = first.findViewById(R.id.dialog_message_with_link_content_tv);
        assertEquals("用户协议与隐私政策", ((TextView) first.findViewById(R.id.dialog_message_head_content_tv)).getText().toString());
        assertTrue(content.getText().toString().contains("《用户协议》"));
        // The consent text must carry exactly two clickable spans; index 1 is the privacy link
        // that the next step clicks.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // the privacy link opens its page, served by the local server
        links[1].onClick(content);
        SimpleWebActivity web = TestSupport.start(TestSupport.nextStarted());
        assertEquals("隐私政策", ((TextView) web.findViewById(R.id.layout_title_title_tv)).getText().toString());
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.fragment_web_v2_wv)).getLastLoadedUrl();
        // The expected URL is built from the pku.server system property, so the check holds
        // against whatever local server that property names.
        assertEquals(System.getProperty("pku.server") + "/gateway_apps/docs/App_Android_Privacy_Policy.html", url);

        // Confirming records the consent, which is why the later start below skips the consent
        // screen.
        first.findViewById(R.id.dialog_message_footer_2b_confirm_tv).performClick();
        LoginV2Activity login = TestSupport.start(TestSupport.nextStarted());
        assertNotNull(login.findViewById(R.id.login_userName));
        assertNotNull(login.findViewById(R.id.login_passwd));

        // a later start with no stored user goes straight to Login
        Robolectric.buildActivity(SplashV2Activity.class, launcher()).setup();
        // No consent screen this time, and with no stored user the first intent the splash starts
        // names LoginV2Activity.
        assertEquals(LoginV2Activity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    @Test
    public void loginStoresUserAndOpensMain() {
        // The stored account is the server's number for this login name, while the login name is
        // kept separately, as the two assertions below show.
        LoginV2Activity login = TestSupport.login("zhangwei");
        assertEquals("1990012345", InfoUtils.getUserAccount());
        assertEquals("zhangwei", InfoUtils.getUserLoginAccount());
        // Main is reached by an implicit intent, so its action is checked rather than a component.
        assertEquals("cn.edu.belriza.PKUAndroid.Main", shadowOf(login).getNextStartedActivity().getAction());
    }

    @Test
    public void unknownAccountShowsServerErrorAndStays() {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText("nobody");
        ((EditText) login.findViewById(R.id.login_passwd)).setText("secret");
        ((CheckBox) login.findViewById(R.id.activity_login_cb)).setChecked(true);
        login.findViewById(R.id.login_submit).performClick();
        // The error text comes from the server's reply and arrives asynchronously, so the toast is
        // polled for up to 10 seconds.
        TestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(login.isFinishing());
        // Null and empty both count as no stored account, so the check holds whichever one the
        // failed login leaves.
        assertEquals("", InfoUtils.getUserAccount() == null ? "" : InfoUtils.getUserAccount());
    }
}
