package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.edu.belriza.PKUAndroid.ui.aed.AedActivity;
import cn.edu.belriza.PKUAndroid.ui.assistant.AssistantActivity;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.ui.web.WebActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Opening a portal service from the home tab, and Main's 办理 / 通知 tabs. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    private String sso;

    @Before
    public void setUp() {
        TestSupport.reset();
        sso = System.getProperty("pku.server") + "/portal2017/appSSOLogin2.do?moduleID=";
    }

    /** The URL the web view loaded once it got its access token. */
    private static String loaded(View root) {
        TestSupport.waitFor(() -> root.findViewById(R.id.fragment_web_v2_wv) != null
                && shadowOf((WebView) root.findViewById(R.id.fragment_web_v2_wv)).getLastLoadedUrl() != null, 10000);
        return shadowOf((WebView) root.findViewById(R.id.fragment_web_v2_wv)).getLastLoadedUrl();
    }

    /** What the local server answers to that URL, which must be a page (200, no redirect). */
    static String portal(String url) throws Exception {
        try (Response r = new OkHttpClient.Builder().followRedirects(false).build().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return r.body().string();
        }
    }

    /** Taps an item of the home tab and runs the Web screen it opens. */
    private static Activity open(MainV2Activity main, int section, String name) throws Exception {
        TestSupport.tap(main.findViewById(section), name);
        return TestSupport.start(TestSupport.nextStarted());
    }

    @Test
    public void portletOpensSsoPageWithServerToken() throws Exception {
        MainV2Activity main = TestSupport.home("zhangwei").get();
        Activity web = open(main, R.id.fragment_home_center_favorite_rv, "工资查询");
        assertTrue(web instanceof WebActivity);
        String url = loaded(web.getWindow().getDecorView());
        assertTrue(url, url.startsWith(sso + "salary&accessToken="));
        String page = portal(url);
        assertTrue(page, page.contains("工资查询") && page.contains("张伟"));
        // a tile whose href starts with "/" gets the token appended to that path
        url = loaded(open(main, R.id.fragment_home_center_life_root_ll, "校园指数").getWindow().getDecorView());
        assertTrue(url, url.startsWith(sso + "life&accessToken="));
        assertTrue(portal(url).contains("生活服务"));
    }

    @Test
    public void xiaobeiAndAedItemsOpenTheirScreens() throws Exception {
        MainV2Activity main = TestSupport.home("zhangwei").get();
        Activity web = open(main, R.id.fragment_home_center_hot_rv, "小北");
        assertTrue(web.isFinishing());
        assertEquals(AssistantActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
        web = open(main, R.id.fragment_home_center_hot_rv, "AED地图");
        assertTrue(web.isFinishing());
        assertEquals(AedActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }

    /** Taps a bottom tab of Main and returns the view of the fragment it shows. */
    private static View tab(MainV2Activity main, int menuId, String tag) {
        main.findViewById(menuId).performClick();
        TestSupport.waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
            return f != null && f.getView() != null && f.isVisible();
        }, 5000);
        return main.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    @Test
    public void mainTabsLoadProcessAndAnnouncement() throws Exception {
        MainV2Activity main = TestSupport.home("zhangwei").get();
        String url = loaded(tab(main, R.id.menu_center_v2, "centerFragment"));
        assertTrue(url, url.startsWith(sso + "process&accessToken="));
        assertTrue(portal(url).contains("办理"));

        url = loaded(tab(main, R.id.menu_notice, "noticeFragment"));
        assertTrue(url, url.startsWith(sso + "announcement&accessToken="));
        assertTrue(portal(url).contains("通知"));
    }
}
