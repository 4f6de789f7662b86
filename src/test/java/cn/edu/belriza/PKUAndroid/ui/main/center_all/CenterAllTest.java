package cn.edu.belriza.PKUAndroid.ui.main.center_all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.TestSupport;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllOverriderInItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J8: all services under their topics; edit mode adds, removes and drags favorites, saves them; Home shows them. */
@RunWith(RobolectricTestRunner.class)
public class CenterAllTest {
    private CenterAllV2Activity a;

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("wangfang");
        a = Robolectric.buildActivity(CenterAllV2Activity.class).setup().get();
        TestSupport.waitFor(() -> a.allList.size() == 4 && a.allList.get(3).getHomeCenterAllOverriderInItemBeans() != null, 10000);
    }

    private static void badge(View grid, String name) {
        View title = TestSupport.withText(grid, name);
        ((View) title.getParent().getParent()).findViewById(R.id.item_home_center_body_item_sort_rl).performClick();
    }

    private String names(int topic) {
        StringBuilder b = new StringBuilder(a.allList.get(topic).getName() + ":");
        for (HomeCenterAllOverriderInItemBean i : a.allList.get(topic).getHomeCenterAllOverriderInItemBeans()) b.append(i.getModuleName()).append(' ');
        return b.toString().trim();
    }

    private static String ids(List<InformationServiceItemBean> list) {
        List<String> ids = new ArrayList<>();
        for (InformationServiceItemBean i : list) ids.add(i.getPortletId());
        return ids.toString();
    }

    @Test
    public void editedFavoritesAreSavedAndShownOnHome() {
        // a row sits under every topic its description names (library: study and campus; bus: life and campus)
        assertEquals("学习科研:我的课表 成绩查询 图书馆", names(0));
        assertEquals("校园信息:图书馆 校历 校车时刻 小北助手", names(3));
        assertNull(TestSupport.withText(a.findViewById(R.id.activity_center_all_all_rv), "工资查询"));

        a.findViewById(R.id.activity_center_all_edit_root_ll).performClick();
        assertEquals("完成", ((android.widget.TextView) a.findViewById(R.id.activity_center_all_edit_title_tv)).getText().toString());
        badge(a.allRV, "邮箱");
        badge(a.allRV, "图书馆");
        badge(a.allRV, "体育场馆预约");
        assertEquals("[mail, library, gym]", ids(a.favoriteList));
        badge(a.favoriteRV, "邮箱");
        RecyclerView fav = a.favoriteRV;
        a.sortCallback.onMove(fav, fav.findViewHolderForAdapterPosition(0), fav.findViewHolderForAdapterPosition(1));
        a.findViewById(R.id.activity_center_all_edit_root_ll).performClick();

        TestSupport.waitFor(() -> ids(DataManager.getHomeCenterBean().getFavorite()).equals("[gym, library]"), 10000);
        assertEquals("[\"gym\",\"library\"]", TestSupport.SERVER.userByGrant(InfoUtils.getUserGrantToken()).get("favorites").toString());

        // the home tab, loading afresh from the server, shows the saved set
        Hawk.delete(DataManager.KEY_HOME_CENTER_BEAN);
        MainV2Activity main = Robolectric.buildActivity(MainV2Activity.class).setup().get();
        View home = main.findViewById(R.id.fragment_home_center_favorite_rv);
        TestSupport.waitFor(() -> TestSupport.withText(home, "图书馆") != null, 10000);
        assertNotNull(TestSupport.withText(home, "体育场馆预约"));
        assertNull(TestSupport.withText(home, "邮箱"));
    }

    @Test
    public void refreshIsRefusedWhileEditing() {
        a.findViewById(R.id.activity_center_all_edit_root_ll).performClick();
        a.onRefresh();
        assertEquals("请在非编辑状态下再刷新！", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
