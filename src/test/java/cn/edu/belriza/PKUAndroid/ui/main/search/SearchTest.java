/*
 * Tests the search screen, which is built directly from its intent action after a login. The
 * helpers put text in the search field and then fire the IME search action, as the keyboard's
 * search key would. Results, history and the agent list load asynchronously, so each check waits
 * on TestSupport.waitFor first. History is stored through DataManager, so building a new screen
 * with open() shows what a later visit would see. Screens that a tap opens are checked through
 * TestSupport.nextStarted and are never launched.
 */
package cn.edu.belriza.PKUAndroid.ui.main.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.TestSupport;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.assistant.AgentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Search services (results, history kept and cleared, a result opens its module, opened for voice, empty keyword, agents). */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchActivity s;

    @Before
    public void setUp() {
        TestSupport.reset();
        // The login starts Main; the loop below drains every queued start so later nextStarted
        // calls see only what search opens.
        TestSupport.login("zhangwei");
        while (TestSupport.nextStarted() != null) ; // Main, opened by the login
        s = open();
    }

    private static SearchActivity open() {
        // setup() creates, starts and resumes the screen, and each call returns a new instance.
        return Robolectric.buildActivity(SearchActivity.class, new Intent("cn.edu.belriza.PKUAndroid.Search")).setup().get();
    }

    private void search(String keyword) {
        EditText et = s.findViewById(R.id.activity_search_et);
        et.setText(keyword);
        // Sends the search action through the field's editor-action path, the one a keyboard's
        // search key uses.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchShowsResultsKeepsHistoryAndOpensModule() throws Exception {
        search("预约");
        View results = s.findViewById(R.id.activity_search_result_rv);
        TestSupport.waitFor(() -> TestSupport.withText(results, "会议室预约") != null, 10000);
        assertNotNull(TestSupport.withText(results, "体育场馆预约"));
        // The history panel is hidden once results are shown.
        assertEquals(View.GONE, s.findViewById(R.id.activity_search_history_ll).getVisibility());

        ((View) TestSupport.withText(results, "体育场馆预约").getParent().getParent()).performClick(); // the tile
        // The tapped result starts the Web action and carries the module bean as a serializable
        // "module" extra.
        Intent web = TestSupport.nextStarted();
        assertEquals("cn.edu.belriza.PKUAndroid.Web", web.getAction());
        assertEquals("gym", ((InformationServiceItemBean) web.getSerializableExtra("module")).getPortletId());

        // the history is kept for the next visit; a history entry searches again; clear empties it
        search("没有这个服务");
        // Waiting for the no-result text makes sure this search has finished before the screen is
        // rebuilt and its history read.
        TestSupport.waitFor(() -> s.findViewById(R.id.activity_search_no_result_tv).getVisibility() == View.VISIBLE, 10000);
        // A new instance reads history from storage, not from the old screen's views.
        s = open();
        View history = s.findViewById(R.id.activity_search_history_rv);
        assertNotNull(TestSupport.withText(history, "没有这个服务"));
        // Tapping the earlier entry searches again, which shows when 会议室预约 returns in the results.
        TestSupport.withText(history, "预约").performClick();
        TestSupport.waitFor(() -> TestSupport.withText(s.findViewById(R.id.activity_search_result_rv), "会议室预约") != null, 10000);
        s.findViewById(R.id.activity_search_clear_iv).performClick();
        assertTrue(DataManager.getSearchHistoryBean().getSearchHistoryItemBeans().isEmpty());
        // Clearing empties the stored list and also what a newly opened screen shows.
        assertNull(TestSupport.withText(open().findViewById(R.id.activity_search_history_rv), "预约"));
    }

    @Test
    public void openedForVoiceStartsInVoiceInput() {
        // The screen built in setUp had none of these permissions; they are granted before the
        // voice screen is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(TestSupport.withText(s.getWindow().getDecorView(), "按住 说话")); // opened plainly: no voice input
        // isVoice is passed as the string "true", not as a boolean extra.
        SearchActivity v = Robolectric.buildActivity(SearchActivity.class, new Intent("cn.edu.belriza.PKUAndroid.Search").putExtra("isVoice", "true")).setup().get();
        View speak = TestSupport.withText(v.getWindow().getDecorView(), "按住 说话");
        // isShown is true only when the view and all its ancestors are visible, so a button that
        // exists but is hidden fails.
        assertTrue(speak != null && speak.isShown());
    }

    @Test
    public void emptyKeywordIsRefusedWithoutSearching() {
        search(""); // (a leading space would switch to the agent mode)
        assertEquals("请输入关键词!", ShadowToast.getTextOfLatestToast());
        // The refused search leaves nothing in the stored history.
        assertTrue(DataManager.getSearchHistoryBean().getSearchHistoryItemBeans().isEmpty());
    }

    @Test
    public void aedKeywordAddsTheLocalMapEntry() {
        // The lower-case keyword still has to bring up the AED map entry among the results.
        search("aed");
        TestSupport.waitFor(() -> TestSupport.withText(s.findViewById(R.id.activity_search_result_rv), "AED地图") != null, 10000);
    }

    @Test
    public void atSignListsAgentsThatOpenAgentChat() {
        ((EditText) s.findViewById(R.id.activity_search_et)).setText("@");
        View agents = s.findViewById(R.id.search_agent_rv);
        assertEquals(View.VISIBLE, s.findViewById(R.id.search_agent_root_ll).getVisibility());
        // Agents load asynchronously, so the test waits for at least one row before clicking the
        // first.
        TestSupport.waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) agents).getChildCount() > 0, 10000);
        ((androidx.recyclerview.widget.RecyclerView) agents).getChildAt(0).performClick();
        assertEquals(AgentActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
    }
}
