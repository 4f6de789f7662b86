/*
 * Drives the all-services screen after logging in as one test user, reaching it through Home's
 * "全部应用" tile so Home has already loaded and cached the favorites. Tests read the screen's
 * package-visible fields (allList, favoriteRV, allRV, sortCallback, grantDialog) directly and use
 * the shared TestSupport helpers to wait for asynchronous loads. The edit test checks a saved
 * change in three places: the screen's own lists, the DataManager cache together with the test
 * server's stored record, and Home's favorites after it restarts.
 */
package cn.edu.belriza.PKUAndroid.ui.main.center_all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.TestSupport;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderInItemBean;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** All services under their topics; edit mode adds, removes and drags favorites and saves them; Home shows them. */
@RunWith(RobolectricTestRunner.class)
public class CenterAllTest {
    private CenterAllV2Activity a;
    /**
     * Both fields are set again by setUp before each test; home is kept so a test can run Home's
     * lifecycle after leaving this screen.
     */
    private ActivityController<MainV2Activity> home;

    /** Logs in, lets Home load (it caches the favorites) and taps its "全部应用" tile. */
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        home = TestSupport.home("lina");
        TestSupport.tap(home.get().getWindow().getDecorView(), "全部应用");
        a = TestSupport.start(TestSupport.nextStarted());
        // Topics arrive asynchronously, so the wait needs four topics and also the fourth topic's
        // items to be non-null; checking only the size could let names(3) read a topic whose item
        // list is still null.
        TestSupport.waitFor(() -> a.allList.size() == 4 && a.allList.get(3).getHomeCenterAllOverriderInItemBeans() != null, 10000);
    }

    /**
     * Returns the view two levels above a title, which badge then searches for the sort badge.
     */
    private static View tile(View title) {
        return (View) title.getParent().getParent();
    }

    /**
     * In edit mode, a badge tap in favoriteRV removes that favorite and a tap in allRV adds one,
     * as the test below shows.
     */
    private static void badge(View grid, String name) {
        tile(TestSupport.withText(grid, name)).findViewById(R.id.item_home_center_body_item_sort_rl).performClick();
    }

    /**
     * Joins the texts of a view tree depth-first as "text|", skipping empty TextViews and leaves
     * that are neither TextView nor ViewGroup; two tiles titled A and B give "A|B|".
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).length() > 0 ? ((TextView) v).getText() + "|" : "";
        StringBuilder b = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Gives "topic:name name ..." for one topic of allList, with trim removing the trailing space.
     */
    private String names(int topic) {
        StringBuilder b = new StringBuilder(a.allList.get(topic).getName() + ":");
        for (HomeCenterAllOverriderInItemBean i : a.allList.get(topic).getHomeCenterAllOverriderInItemBeans()) b.append(i.getModuleName()).append(' ');
        return b.toString().trim();
    }

    @Test
    public void editedFavoritesAreSavedAndShownOnHome() {
        // a row sits under every topic its description names (library: study and campus; bus: life and campus)
        assertEquals("学习科研:我的课表 成绩查询 图书馆", names(0));
        assertEquals("校园信息:图书馆 校历 校车时刻 小北助手", names(3));
        assertNull(TestSupport.withText(a.allRV, "工资查询"));
        // The regex drops numbers shown as separate texts, so "校园卡|3|待办事项|" becomes "校园卡|待办事项|".
        assertEquals("我的课表|成绩查询|校园卡|待办事项|AED地图|编辑|", texts(a.favoriteRV).replaceAll("\\|\\d+\\|", "|"));

        a.findViewById(R.id.activity_center_all_edit_root_ll).performClick();
        assertEquals("完成", ((TextView) a.findViewById(R.id.activity_center_all_edit_title_tv)).getText().toString());
        badge(a.favoriteRV, "成绩查询");
        badge(a.allRV, "体育场馆预约");
        RecyclerView fav = a.favoriteRV;
        assertNull(TestSupport.withText(fav, "成绩查询"));
        assertNotNull(TestSupport.withText(fav, "体育场馆预约"));
        // Swapping positions 0 and 1 is what puts card before timetable in the saved order checked
        // below.
        a.sortCallback.onMove(fav, fav.findViewHolderForAdapterPosition(0), fav.findViewHolderForAdapterPosition(1)); // drag the first onto the second
        a.findViewById(R.id.activity_center_all_edit_root_ll).performClick();

        // The save is asynchronous, so the wait needs three favorites with gym third, not just any
        // change.
        TestSupport.waitFor(() -> DataManager.getHomeCenterBean().getFavorite().size() == 3
                && "gym".equals(DataManager.getHomeCenterBean().getFavorite().get(2).getPortletId()), 10000);
        // Reads what the test server stored for the current grant token, proving the save reached
        // the server and not only the local cache.
        assertEquals("[\"card\",\"timetable\",\"gym\"]", TestSupport.SERVER.userByGrant(InfoUtils.getUserGrantToken()).get("favorites").toString());

        // back on Home, its favorites show the saved set
        a.findViewById(R.id.activity_center_all_head_back_iv).performClick();
        home.pause().stop().restart().resume(); // restart runs onStart too
        // Comparing the exact joined text checks the order of Home's favorites as well as which
        // ones are shown.
        TestSupport.waitFor(() -> texts(home.get().findViewById(R.id.fragment_home_center_favorite_rv)).equals("校园卡|我的课表|体育场馆预约|"), 10000);
    }

    @Test
    public void scanNoticeClosesWhenTheCameraIsRefused() {
        a.findViewById(R.id.activity_center_all_scan_root_ll).performClick(); // no camera permission is held
        assertEquals("您必须打开相应的权限才能使用扫一扫!", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second of main-looper time lets any posted dismissal run before the dialog is
        // checked.
        assertFalse(a.grantDialog.isShowing());
    }

    @Test
    public void refreshIsRefusedWhileEditing() {
        a.findViewById(R.id.activity_center_all_edit_root_ll).performClick();
        // Called directly while edit mode is on, instead of through a swipe.
        a.onRefresh();
        assertEquals("请在非编辑状态下再刷新！", ShadowToast.getTextOfLatestToast());
    }
}
