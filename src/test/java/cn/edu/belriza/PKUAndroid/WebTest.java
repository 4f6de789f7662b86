package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import cn.edu.belriza.PKUAndroid.ui.aed.AedActivity;
import cn.edu.belriza.PKUAndroid.ui.assistant.AssistantActivity;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.ui.web.WebActivity;
import cn.edu.belriza.PKUAndroid.utils.LocalFileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

    /** A page that asks for the camera and the microphone, with the microphone not allowed, gets one answer. */
    @Test
    public void pageAsksAreAnsweredOnceAndTheStorageNoticeCloses() throws Exception {
        MainV2Activity main = TestSupport.home("zhangwei").get();
        View page = tab(main, R.id.menu_center_v2, "centerFragment");
        loaded(page);
        WebView wv = page.findViewById(R.id.fragment_web_v2_wv);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> answers = new ArrayList<>();
        shadowOf(wv).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(sso); }
            public String[] getResources() { return new String[]{RESOURCE_VIDEO_CAPTURE, RESOURCE_AUDIO_CAPTURE}; }
            public void grant(String[] resources) { answers.add("grant " + Arrays.toString(resources)); }
            public void deny() { answers.add("deny"); }
        });
        assertEquals("[deny]", answers.toString());

        // a download without storage permission: the notice closes once the user refuses
        shadowOf(wv).getDownloadListener().onDownloadStart(sso + "a.pdf", "", "attachment; filename=\"a.pdf\"", "application/pdf", 10);
        assertEquals("您必须打开相应的权限才能下载文件!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(TestSupport.texts(main.getWindow().getDecorView()).contains("文件存储权限"));
    }

    /** Serves one download: its head and a part of the body, then the rest once finish counts down (none when null). */
    private static String serve(ServerSocket server, String part, CountDownLatch finish) {
        new Thread(() -> {
            try (Socket c = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
                while (!in.readLine().isEmpty()) { }
                c.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Length: 20\r\n\r\n" + part).getBytes());
                c.getOutputStream().flush();
                if (finish != null && finish.await(10, TimeUnit.SECONDS)) c.getOutputStream().write("0123456789".getBytes());
                Thread.sleep(200);
            } catch (Exception ignored) {
            }
        }).start();
        return "http://127.0.0.1:" + server.getLocalPort() + "/a.pdf";
    }

    @Test
    public void downloadThatBreaksOrOutlivesItsPageLeavesNothingBehind() throws Exception {
        ActivityController<MainV2Activity> home = TestSupport.home("zhangwei");
        View page = tab(home.get(), R.id.menu_center_v2, "centerFragment");
        loaded(page);
        DownloadListener download = shadowOf((WebView) page.findViewById(R.id.fragment_web_v2_wv)).getDownloadListener();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        try (ServerSocket server = new ServerSocket(0)) {
            // the connection breaks after half the file: no part is kept to pass for the whole next time
            String url = serve(server, "%PDF-1.4 ", null);
            download.onDownloadStart(url, "", "attachment; filename=\"a.pdf\"", "application/pdf", 20);
            TestSupport.waitFor(() -> "a.pdf 下载失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
            assertFalse(new File(LocalFileUtils.getFilePath(url, "a.pdf")).exists());

            // the user leaves while the loading call waits and the file still comes in
            CountDownLatch finish = new CountDownLatch(1);
            url = serve(server, "%PDF-1.4 b", finish);
            download.onDownloadStart(url, "", "attachment; filename=\"b.pdf\"", "application/pdf", 20);
            home.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            finish.countDown();
            File file = new File(LocalFileUtils.getFilePath(url, "b.pdf"));
            TestSupport.waitFor(() -> file.length() == 20, 10000);
            Thread.sleep(500); // the task ends and posts its result, which finds no page to open the file from
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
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
