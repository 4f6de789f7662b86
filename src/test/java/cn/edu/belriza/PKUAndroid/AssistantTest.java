package cn.edu.belriza.PKUAndroid;

import static cn.edu.belriza.PKUAndroid.TestSupport.tap;
import static cn.edu.belriza.PKUAndroid.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.base.http.ApiStreamRetrofit;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.ui.assistant.AgentActivity;
import cn.edu.belriza.PKUAndroid.ui.assistant.AssistantActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The assistant (streamed answer, titles and history, activity tab and share, voice) and an agent's chat. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp") // a tall screen, so a question and its answer show together
public class AssistantTest {

    @Before
    public void setUp() {
        TestSupport.reset();
        TestSupport.login("zhangwei");
    }

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** The assistant screen after the server validated the user: its chat tab shows the example questions. */
    private static AssistantActivity assistant() {
        AssistantActivity a = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        TestSupport.waitFor(() -> page(a, "chatFragment") != null
                && texts(page(a, "chatFragment").findViewById(R.id.assistant_example_rv)).contains("图书馆几点开门？"), 10000);
        return a;
    }

    private static View page(FragmentActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /** Types into the chat input and taps send. */
    private static void ask(View chat, String question) {
        ((EditText) chat.findViewById(R.id.assistant_content_et)).setText(question);
        chat.findViewById(R.id.assistant_send_text_iv).performClick();
    }

    /** Waits until the streamed answer is finished (input unlocked, no spinner) and returns the chat's texts. */
    private static String answered(View chat) {
        View input = chat.findViewById(R.id.assistant_content_et);
        View list = chat.findViewById(R.id.assistant_message_root_ll);
        TestSupport.waitFor(() -> list.getVisibility() == View.VISIBLE && input.isEnabled(), 15000);
        return texts(chat.findViewById(R.id.assistant_message_rv));
    }

    @Test
    public void questionStreamsAnswerAndTitleHistoryComeBackFromServer() throws Exception {
        AssistantActivity a = assistant();
        View chat = page(a, "chatFragment");
        // an empty question is refused as the code says
        chat.findViewById(R.id.assistant_send_text_iv).performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.assistant_message_root_ll).getVisibility());

        ask(chat, "图书馆几点开门");
        String shown = answered(chat);
        assertTrue(shown, shown.contains("|张伟|图书馆几点开门|小北|关于“图书馆几点开门”，小北为您找到以下信息："));
        assertTrue(shown, shown.contains("参考来源：|")); // sources streamed after the answer
        // the sources open; a page the answer names loads from the server, made for that entry
        View answer = chat.findViewById(R.id.assistant_message_rv);
        answer.findViewById(R.id.assistant_item_assistant_doc_count_ll).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the opened sources are laid out
        tap(answer.findViewById(R.id.assistant_item_assistant_url_rv), "图书馆开放时间");
        Activity web = TestSupport.start(TestSupport.nextStarted());
        String url = shadowOf((WebView) ((ViewGroup) web.findViewById(R.id.web_root_ll)).getChildAt(0)).getLastLoadedUrl();
        assertTrue(url, WebTest.portal(url).contains("<h1>图书馆开放时间</h1>"));

        // a new chat, then the history dialog lists the title kept on the server; opening it brings the talk back
        chat.findViewById(R.id.assistant_re_start_ll).performClick();
        chat.findViewById(R.id.layout_title_close_iv).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("图书馆几点开门|"), 10000);
        Dialog d = ShadowDialog.getLatestDialog();
        tap(d.getWindow().getDecorView(), "图书馆几点开门");
        View list = chat.findViewById(R.id.assistant_message_rv);
        TestSupport.waitFor(() -> texts(list).contains("小北为您找到以下信息"), 10000);
        assertTrue(texts(list).contains("图书馆几点开门|"));
    }

    @Test
    public void stopWhileTheTitleIsMadeAsksNothing() {
        View chat = page(assistant(), "chatFragment");
        ask(chat, "图书馆几点开门");
        chat.findViewById(R.id.assistant_send_stop_text_iv).performClick(); // no answer item yet
        assertTrue(chat.findViewById(R.id.assistant_content_et).isEnabled());
        TestSupport.settle(ApiStreamRetrofit.getInstance().getOkHttpClient()); // the title comes back
        assertFalse(texts(chat.findViewById(R.id.assistant_message_rv)).contains("小北"));
        ask(chat, "图书馆几点开门");
        assertTrue(answered(chat).contains("小北为您找到以下信息"));
    }

    @Test
    public void lectureTabListsServerEventsOpensAndSharesItsLink() throws Exception {
        AssistantActivity a = assistant();
        a.findViewById(R.id.chair_tv).performClick();
        TestSupport.waitFor(() -> page(a, "chairFragment") != null
                && texts(page(a, "chairFragment")).contains("人工智能前沿讲座|"), 10000);
        View lecture = page(a, "chairFragment");
        assertFalse(texts(lecture).contains("|展览|")); // only lecture events are listed
        assertTrue(texts(lecture), texts(lecture).contains("|2025年03月12日 星期三|")); // the event time, formatted

        // an event's link opens in the web screen, from the server
        tap(lecture, "访问");
        Activity web = TestSupport.start(TestSupport.nextStarted());
        WebView wv = (WebView) ((ViewGroup) web.findViewById(R.id.web_root_ll)).getChildAt(0);
        assertEquals(System.getProperty("pku.server") + "/api/get_content?id=0", shadowOf(wv).getLastLoadedUrl());

        lecture.findViewById(R.id.layout_title_close_iv).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("复制链接|"), 5000);
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "复制链接");
        ClipboardManager cm = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals("https://assistant.example/lecture", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    /** Speaks into the hold-to-talk button for ms (the shadow microphone delivers a tone in real time). */
    private static void speak(View chat, long ms) throws InterruptedException {
        View talk = chat.findViewById(R.id.assistant_send_voice_tv);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Thread.sleep(ms);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    @Test
    public void recordedClipIsRecognizedIntoTheInputAndAsked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) data[offset + i] = (short) (8000 * Math.sin(i / 4.0));
                try {
                    Thread.sleep(size * 1000L / 16000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        View chat = page(assistant(), "chatFragment");
        chat.findViewById(R.id.assistant_show_speech_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.ll_bottom_voice).getVisibility());

        speak(chat, 300); // too short: refused, nothing sent
        assertEquals("说话时间不得小于两秒", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.assistant_message_root_ll).getVisibility());

        speak(chat, 2300); // the server's recognizer answers with the clip length; that text is asked
        String shown = answered(chat);
        assertTrue(shown, shown.matches("(?s).*\\|张伟\\|语音 2\\.\\d 秒\\|小北\\|.*"));
    }

    @Test
    public void agentFromSearchListOpensItsOwnChat() {
        // Search lists the server's agents and opens AgentActivity with the tapped one in the bundle
        AgentBean agent = ApiStreamRetrofit.getInstance().getApiAssistantServer().apiAgentList().blockingFirst().getAgentList().get(0);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AgentBean", agent);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgentActivity.class).putExtra("ACTIVITY_BUNDLE_KEY", bundle);
        ActivityController<AgentActivity> screen = Robolectric.buildActivity(AgentActivity.class, intent).setup();
        Activity a = screen.get();
        TestSupport.waitFor(() -> page((FragmentActivity) a, "chatFragment") != null
                && texts(page((FragmentActivity) a, "chatFragment")).contains("借还书、开放时间、座位预约|"), 10000);
        View chat = page((FragmentActivity) a, "chatFragment");
        assertTrue(texts(chat).startsWith("图书馆助手|"));

        ask(chat, "图书馆几点开门");
        String shown = answered(chat);
        assertTrue(shown, shown.contains("|图书馆几点开门||关于“图书馆几点开门”")); // an agent's answer has no name
        // the talk is kept under this agent's own titles
        chat.findViewById(R.id.layout_title_close_iv).performClick();
        TestSupport.waitFor(() -> TestSupport.dialogText().contains("图书馆几点开门|"), 10000);

        // rebuilt by the system (a rotation), the screen shows the same agent's chat
        FragmentActivity b = screen.recreate().get();
        TestSupport.waitFor(() -> page(b, "chatFragment") != null
                && texts(page(b, "chatFragment")).startsWith("图书馆助手|"), 10000);
    }
}
