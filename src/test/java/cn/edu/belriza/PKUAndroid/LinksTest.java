/*
 * Checks how the app leaves its own screens: the about page and the policy action, then
 * OpenActivityManager.openApp routing a module URL either to the in-app web view or to another
 * app. Finally it checks the splash handling pay and authentication shortcut actions. Web URLs are
 * compared against the local server named by pku.server, which also serves the card pages. Other
 * apps are simulated by registering activities in Robolectric's package manager before the call
 * that should find them.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.bean.module.ModuleBean;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.about.AboutActivity;
import cn.edu.belriza.PKUAndroid.ui.main.fragment.mine.policy.PolicyActivity;
import cn.edu.belriza.PKUAndroid.ui.splash.SplashV2Activity;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About and policy pages, links and other apps (OpenActivityManager), the pay / auth code shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /**
     * Reads a view's text by id; the cast throws if the view is not a TextView, and a missing id
     * gives a NullPointerException.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aboutShowsVersionAndPolicyOpensByAction() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("关于我们", text(about, R.id.layout_title_title_tv));
        // The version line is a fixed prefix plus BuildConfig.VERSION_NAME, so it follows the
        // build without the test being edited.
        assertEquals("示例大学 " + BuildConfig.VERSION_NAME, text(about, R.id.activity_about_v2_version_tv));
        // The policy screen is reached by its implicit action, which tests that the action
        // resolves to PolicyActivity.
        about.startActivity(new Intent("cn.edu.belriza.PKUAndroid.Policy"));
        PolicyActivity policy = TestSupport.start(TestSupport.nextStarted());
        assertEquals("隐私政策", text(policy, R.id.layout_title_title_tv));
    }

    @Test
    public void openAppOpensWebLinksAndOtherApps() throws Exception {
        // openApp is called with an AboutActivity already set up, and the intents it starts are
        // then read from the started queue.
        Robolectric.buildActivity(AboutActivity.class).setup();
        OpenActivityManager.getInstance().openApp(new ModuleBean("服务门户", "https://portal.example/portal2017/"));
        Intent web = TestSupport.nextStarted();
        assertEquals("cn.edu.belriza.PKUAndroid.ui.newweb.WebActivity", web.getComponent().getClassName());
        android.app.Activity page = TestSupport.start(web);
        assertEquals("服务门户", text(page, R.id.layout_title_title_tv));
        WebView wv = (WebView) ((ViewGroup) page.findViewById(R.id.web_root_ll)).getChildAt(0);
        assertEquals(System.getProperty("pku.server") + "/portal2017/", shadowOf(wv).getLastLoadedUrl());
        assertTrue(wv.getSettings().getJavaScriptEnabled());

        // another app: by its scheme first, else by its package (installed here), else an error dialog
        OpenActivityManager.getInstance().openApp(new ModuleBean("会议", "http://thirdAppJump?androidScheme#otherapp://room/1|androidPacket#com.example.other"));
        Intent byScheme = TestSupport.nextStarted();
        assertEquals(Intent.ACTION_VIEW, byScheme.getAction());
        assertEquals("otherapp://room/1", byScheme.getDataString());

        // Registers com.example.other with a MAIN/LAUNCHER filter, which is what a launch intent
        // for that package matches.
        ComponentName other = new ComponentName("com.example.other", "com.example.other.MainActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(other, launcher);
        // With no scheme, the package route is taken, and extraData room1 is passed on as the
        // intentData extra.
        OpenActivityManager.getInstance().openApp(new ModuleBean("会议", "http://thirdAppJump?androidPacket#com.example.other|extraData#room1"));
        Intent byPackage = TestSupport.nextStarted();
        assertEquals("com.example.other", byPackage.getPackage());
        assertEquals("room1", byPackage.getStringExtra("intentData"));

        // com.example.missing is never registered, so neither route resolves and the app shows its
        // error dialog.
        OpenActivityManager.getInstance().openApp(new ModuleBean("会议", "http://thirdAppJump?androidPacket#com.example.missing"));
        assertNotNull(TestSupport.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "无法打开该应用"));
    }

    @Test
    public void payAndAuthShortcutsOpenCardPages() throws Exception {
        TestSupport.login("zhangwei");
        AppStatusUtils.setIsFirstStart(false);
        // Each row holds the shortcut action, the appId fragment the login URL must carry (%3D is
        // a percent-encoded '='), and the title the card page must show.
        for (String[] c : new String[][]{{"pay_code", "appId%3D16", "付款码"}, {"authentication_code", "appId%3D7", "身份码"}}) {
            // Clears intents left by login or by the previous row, so only this splash's intents
            // are scanned.
            shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
            Robolectric.buildActivity(SplashV2Activity.class, new Intent(c[0])).setup();
            Intent web = null;
            // Drains every intent the splash started, fails on one with neither action nor
            // component, and keeps the last one whose action is the Web action.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                assertTrue("an empty intent was started", i.getAction() != null || i.getComponent() != null);
                if ("cn.edu.belriza.PKUAndroid.Web".equals(i.getAction())) web = i;
            }
            // The Web intent is pinned to ui.web.WebActivity by hand before starting it; a
            // NullPointerException here means the splash started no Web intent.
            android.app.Activity page = TestSupport.start(web.setClassName(RuntimeEnvironment.getApplication(), cn.edu.belriza.PKUAndroid.ui.web.WebActivity.class.getName()));
            WebView wv = page.findViewById(R.id.fragment_web_v2_wv);
            TestSupport.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null, 10000);
            String loaded = shadowOf(wv).getLastLoadedUrl();
            // The URL must pass through the CAS login path, carry the row's appId and end its
            // token in word characters or hyphens.
            assertTrue(loaded, loaded.contains("/berserker-auth/cas/login/") && loaded.contains(c[1]) && loaded.matches(".*&token=[\\w-]+.*"));
            // the card page (what the WebView shows) names the logged-in user and their code
            String html = WebTest.portal(loaded);
            // The 18-digit pattern ties the page to a generated code rather than to fixed text.
            assertTrue(html, html.contains(c[2]) && html.contains("张伟") && html.matches("(?s).*<p id=\"code\">\\d{18}</p>.*"));
        }
    }
}
