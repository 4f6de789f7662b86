/*
 * Runs a chat screen: the user's question is appended to the message list and sent to the
 * presenter's AI search, and answers come back as text replies or service cards in the same list.
 * Every message goes through addMessage, which keeps the shared list and ChatMessageAdapter in
 * step and scrolls to the newest row. Tapping a card builds an InformationServiceItemBean that the
 * presenter passes back to openModule.
 */
package cn.edu.belriza.PKUAndroid.ui.main.chat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.center.HomeCenterAllRowsItemBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.bean.chat.ChatMessageBean;
import cn.edu.belriza.PKUAndroid.ui.main.chat.adapter.ChatMessageAdapter;
import cn.edu.belriza.PKUAndroid.utils.T;

import java.util.ArrayList;
import java.util.List;

/**
 * 小北机器人对话页（action Chat1）：问题发给机器人，回答与推荐的服务卡片显示在列表中
 */
public class ChatActivity1 extends BaseV2Activity<ChatPresenter> implements ChatView, View.OnClickListener {

    private RecyclerView messageRV;
    private EditText contentET;
    private ChatMessageAdapter mAdapter;
    /**
     * Shared by reference with the adapter; the last constructor argument is 1 for the user's
     * text, 2 for a text reply and 3 for a service card.
     */
    private final List<ChatMessageBean> mList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat1;
    }

    @Override
    protected ChatPresenter createPresenter() {
        return new ChatPresenter(this);
    }

    @Override
    public void initView() {
        super.initView();
        ((TextView) findViewById(R.id.layout_title_title_tv)).setText(getString(R.string.agent_string_xiaobei));
        findViewById(R.id.layout_title_back_iv).setOnClickListener(this);
        findViewById(R.id.chat_send_tv).setOnClickListener(this);
        contentET = findViewById(R.id.chat_content_et);
        messageRV = findViewById(R.id.chat_message_rv);
        // The greeting is added before the adapter exists, so it shows as the first row without
        // any notify call.
        mList.add(new ChatMessageBean("您好，我是小北，请问有什么可以帮您？", 2));
        mAdapter = new ChatMessageAdapter(mList);
        // 服务卡片：打开对应的服务
        mAdapter.setItemClickListener(bean -> {
            InformationServiceItemBean item = new InformationServiceItemBean();
            item.setPortletId(bean.getModuleID());
            item.setPortletName(bean.getTitle());
            item.setPortletHref(bean.getUrl());
            item.setImageUrl(bean.getImgUrl());
            mPresenter.checkOtp(item);
        });
        messageRV.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                finish();
                break;
            case R.id.chat_send_tv:
                String content = contentET.getText().toString().trim();
                // Trimming first means blank or whitespace-only input only shows a toast and sends
                // nothing.
                if (TextUtils.isEmpty(content)) {
                    T.showToast("请输入内容");
                    return;
                }
                contentET.setText("");
                addMessage(new ChatMessageBean(content, 1));
                // The activity is passed so the presenter can build its observer when the service
                // list must be fetched first.
                mPresenter.searchOnAI(content, this);
                break;
        }
    }

    private void addMessage(ChatMessageBean bean) {
        mList.add(bean);
        // After the add, the new row's index is size minus one: with three messages, the fourth is
        // inserted and scrolled to at index 3.
        mAdapter.notifyItemInserted(mList.size() - 1);
        messageRV.scrollToPosition(mList.size() - 1);
    }

    @Override
    public void showAIResult(String aiResult) {
        addMessage(new ChatMessageBean(aiResult, 2));
    }

    @Override
    public void findModuleName(String moduleId, HomeCenterAllRowsItemBean item) {
        // moduleId is empty when the card came with its own URL in the AI reply.
        addMessage(new ChatMessageBean(moduleId, item.getModuleName(), item.getDescription(), item.getImageUrl(), item.getModuleUrl(), 3));
    }

    @Override
    public void openModule(InformationServiceItemBean item) {
        Bundle bundle = new Bundle();
        // The item travels as a Serializable under the key "module", and the target screen is
        // chosen by the action string given to OpenActivityManager.opens.
        bundle.putSerializable("module", item);
        OpenActivityManager.opens(this, bundle, "cn.edu.belriza.PKUAndroid.Web");
    }

    @Override
    public void onNoOtp(String msg) {
    }
}
