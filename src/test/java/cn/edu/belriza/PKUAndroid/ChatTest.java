package cn.edu.belriza.PKUAndroid;

import static cn.edu.belriza.PKUAndroid.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.main.chat.ChatActivity1;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;

import com.lzf.easyfloat.EasyFloat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The floating bubble opens the bot chat (action Chat1), which shows the bot's answer and module cards. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void setUp() {
        EasyFloat.dismiss(); // the bubble is kept in a static: start each test without one
        TestSupport.reset();
        TestSupport.login("zhangwei");
        TestSupport.nextStarted();
    }

    private static void ask(Activity chat, String question) {
        ((EditText) chat.findViewById(R.id.chat_content_et)).setText(question);
        chat.findViewById(R.id.chat_send_tv).performClick();
    }

    /** The bubble shown at app start when the assistant setting is on; a drag opens nothing, a tap (down, up) opens Chat1 once. */
    private static ChatActivity1 openFromBubble() throws Exception {
        InfoUtils.setIsIntelligentAssistant(true);
        ReflectionHelpers.callInstanceMethod(RuntimeEnvironment.getApplication(), "initEasyFloat");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) screen.getWindow().getDecorView();
        View bubble = decor.getChildAt(decor.getChildCount() - 1);
        // a drag (down, move, up) only moves the bubble
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 0, 100, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 40, MotionEvent.ACTION_UP, 0, 100, 0));
        assertNull(TestSupport.nextStarted());
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 0, 0, 0));
        Intent open = TestSupport.nextStarted();
        assertEquals("cn.edu.belriza.PKUAndroid.Chat1", open.getAction());
        assertNull(TestSupport.nextStarted());
        return TestSupport.start(open);
    }

    @Test
    public void bubbleOpensBotChatShowingAnswerAndModuleCard() throws Exception {
        ChatActivity1 chat = openFromBubble();
        View list = chat.findViewById(R.id.chat_message_rv);
        assertEquals("您好，我是小北，请问有什么可以帮您？|", texts(list));

        ask(chat, "校园卡怎么充值");
        TestSupport.waitFor(() -> texts(list).contains("为您找到服务：校园卡|校园卡|一卡通 充值 消费|"), 10000);
        assertTrue(texts(list).contains("|校园卡怎么充值|"));
        // a card shows the service's description without its topics
        ask(chat, "图书馆续借");
        TestSupport.waitFor(() -> texts(list).contains("为您找到服务：图书馆|图书馆|借书 图书 续借|"), 10000);

        // the card opens that service from the user's own list
        TestSupport.tap(list, "一卡通 充值 消费");
        Intent web = TestSupport.nextStarted();
        assertEquals("cn.edu.belriza.PKUAndroid.Web", web.getAction());
        InformationServiceItemBean module = (InformationServiceItemBean) web.getSerializableExtra("module");
        assertEquals("card", module.getPortletId());
    }

    @Test
    public void questionTheBotCannotMatchGetsItsFallback() throws Exception {
        ChatActivity1 chat = openFromBubble();
        ask(chat, "今天天气");
        View list = chat.findViewById(R.id.chat_message_rv);
        TestSupport.waitFor(() -> texts(list).endsWith("|今天天气|我不明白您的问题！|"), 10000);
    }
}
