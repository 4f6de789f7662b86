/*
 * Runs one chat conversation with an assistant agent: the user types or holds a button to record
 * speech, and the answer streams back into a message list. A send adds the user message first. If
 * there is no conversation id yet, the presenter first creates a title, and addTitleResult starts
 * the chat. Otherwise an empty assistant placeholder is added and chat starts at once. Streamed
 * events arrive in setEdit, which fills the placeholder at index until an "end" marker. State
 * shared across all handlers is index (position of the newest message), isRequest (a send is in
 * flight) and mUniqueId (the conversation id). initView must run before initData, because initData
 * uses the views it binds.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.fragment;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.http.sse.SSEClient;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataDocsBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataLocationsBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataMarkdownsBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataUrlsBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantExampleProblemItemBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantMessageBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantTitlesItemBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.common.action.KeyboardAction;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.ui.assistant.adapter.AssistantExampleAdapter;
import cn.edu.belriza.PKUAndroid.ui.assistant.adapter.AssistantMessageV2Adapter;
import cn.edu.belriza.PKUAndroid.ui.assistant.dialog.AssistantChatTitleHistoryDialog;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.StringUtil;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.audio.AudioRecorderUtil;
import cn.edu.belriza.PKUAndroid.utils.otp.TimeUtils;
import cn.edu.belriza.PKUAndroid.view.VoiceVisualizerView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the presenter's view: the result callbacks below (example questions, title creation,
 * streamed chunks, history, speech recognition, errors) are called by AssistantChatPresenter and
 * update this fragment's state and widgets.
 */
public class ChatFragment extends BaseV2Fragment<AssistantChatPresenter> implements
        AssistantChatView, View.OnClickListener, KeyboardAction {

    private FragmentActivity mActivity;

    private TextView mTitleTV;
    private ImageView mBackIV;
    private ImageView mHistoryIV;

    /**
     * Created in initData and handed to the presenter for each chat call. It is stopped here when
     * the user stops a send, resets the conversation or loads a history entry while a send is in
     * flight.
     */
    private SSEClient mSseClient;

    private LinearLayout speechRootLL;
    private AppCompatTextView speechIV;
    private AppCompatImageView showKeyboardIV;

    private LinearLayout textRootLL;
    private AppCompatImageView showSpeechIV;
    private AppCompatImageView submitIV;
    private AppCompatImageView stopTextIV;
    private AppCompatImageView stopSpeechIV;
    private AppCompatEditText contentET;

    private LinearLayout exampleRootLL;
    private LinearLayout reStartLL;
    private LinearLayout exampleRefreshLL;
    private NestedScrollView nestedScrollView;

    /**
     * false shows the text input bar and true shows the hold-to-talk bar; showInputTypeUi reads
     * it.
     */
    private boolean mInputType = false;
    private AssistantChatTitleHistoryDialog.Builder mHistoryDialogBuilder;

    /**
     * Conversation id. Empty means no conversation exists yet, so the next send creates a title
     * first. The feedback calls also send it together with an item timestamp.
     */
    private String mUniqueId = "";
    /**
     * True from a send until its end, stop or error. Apart from onRequestError, only setEnable
     * writes it, as the inverse of its argument.
     */
    private boolean isRequest = false;

    private AssistantMessageV2Adapter messageAdapter;
    /**
     * Adapter position of the newest message, or -1 when the list is empty. addUserContent and
     * addAssistantContent increment it before adding, and getChatHistoryListResult sets it to size
     * - 1. Streamed updates and scrolling all target this position.
     */
    private int index = -1;

    /**
     * Remembers that the submit button is showing, so showSendTypeUi swaps and animates only when
     * the text goes from empty to non-empty, not on every keystroke.
     */
    private boolean showSendIV = false;

    /**
     * Cleared by any upward scroll of the message list and set again by a downward scroll or a new
     * assistant placeholder. While false, messageSmoothScrollWithPosition does nothing, so a user
     * reading older messages is not pulled to the bottom.
     */
    private boolean canAutoScroll = true;

    private LinearLayout messageRootLL;
    private RecyclerView messageRV;
    private RecyclerView exampleRV;

    private AssistantExampleAdapter assistantExampleAdapter;
    private List<AssistantExampleProblemItemBean> exampleList;

    /**
     * Picked in initData from the agent id and passed to the message adapter's constructor.
     */
    private int mAssistantType = AssistantMessageV2Adapter.ASSISTANT_TYPE_XB;

    private AgentBean mAgentBean;

    private AssistantValidateBean mAssistantValidateBean;

    private static final int REQUEST_RECORD_AUDIO_PERMISSION = 200;

    private AudioRecorderUtil audioRecorderUtil;
    private DialogPlus mVolumeDialog;
    private VoiceVisualizerView mVolumeIndicatorView;
    private AppCompatImageView mCloseView;

    /**
     * Set on ACTION_DOWN of the speech button; onRecordFinished compares it with the current time
     * to reject recordings shorter than two seconds.
     */
    private long recordStartTime;

    /**
     * agentBean must be non-null, because initData and later handlers dereference it without
     * checks. Both beans also go into the arguments, so a fragment that the system recreates
     * through the no-argument constructor reads them back in initData.
     */
    public ChatFragment(AssistantValidateBean mAssistantValidateBean, AgentBean agentBean) {
        this.mAgentBean = agentBean;
        this.mAssistantValidateBean = mAssistantValidateBean;
        Bundle arguments = new Bundle();
        arguments.putSerializable("agentBean", agentBean);
        arguments.putSerializable("assistantValidateBean", mAssistantValidateBean);
        setArguments(arguments);
    }

    public ChatFragment() {
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_assistant_chat;
    }

    @Override
    protected AssistantChatPresenter createPresenter() {
        return new AssistantChatPresenter(this);
    }

    /**
     * Restores the beans, builds both adapters and runs initAgent. Order matters here:
     * initMessageAdapter must come before initAgent, because initAgent calls setMessageEmpty,
     * which uses messageAdapter.
     */
    @Override
    public void initData() {
        super.initData();
        // Only a fragment built through the no-argument constructor reaches this branch with a
        // null agent; it reads both beans back from the arguments.
        if (mAgentBean == null && getArguments() != null) {
            mAgentBean = (AgentBean) getArguments().getSerializable("agentBean");
            mAssistantValidateBean = (AssistantValidateBean) getArguments().getSerializable("assistantValidateBean");
        }
        if (exampleList == null) {
            exampleList = new ArrayList<>();
        }
        assistantExampleAdapter = new AssistantExampleAdapter(exampleList);
        // Tapping an example question copies its text into the input and submits it exactly as if
        // the send button were tapped.
        assistantExampleAdapter.setItemClickListener(bean -> {
            contentET.setText(bean.getContent());
            onClick(submitIV);
        });
        exampleRV.setAdapter(assistantExampleAdapter);

        mSseClient = new SSEClient();

        // The id "xiaobei" is rewritten to "default", so initAgent and showMessageUi only need to
        // compare against "default".
        if ("xiaobei".equals(mAgentBean.getId()) || "default".equals(mAgentBean.getId())) {
            mAgentBean.setId("default");
            mAssistantType = AssistantMessageV2Adapter.ASSISTANT_TYPE_XB;
        } else {
            mAssistantType = AssistantMessageV2Adapter.ASSISTANT_TYPE_QT;
        }

        initMessageAdapter(mAssistantValidateBean);
        initHistoryDialog();
        initAgent();
    }

    /**
     * Resets the conversation, then picks one of three starts. An agent with preset content sends
     * that content at once. The id "default" shows the example screen and fetches example
     * questions. Any other non-empty id shows the message list with a finished greeting item. With
     * empty content and an empty id, only the reset happens.
     */
    private void initAgent() {
        setMessageEmpty();

        if (!TextUtils.isEmpty(mAgentBean.getContent())) {
            mTitleTV.setText(mAgentBean.getName());
            contentET.setText(mAgentBean.getContent());
            onClick(submitIV);
        } else {
            if (!TextUtils.isEmpty(mAgentBean.getId())) {
                switch (mAgentBean.getId()) {
                    case "default":
                        showMessageUi(false);
                        mTitleTV.setText(getString(R.string.agent_string_xiaobei));
                        mPresenter.apiGetExampleProblem();
                        break;
                    default:
                        showMessageUi(true);
                        showInputTypeUi();
                        // setMessageEmpty has just set index to -1, so this placeholder lands at
                        // position 0, which is the item fetched next.
                        addAssistantContent();
                        AssistantMessageBean item = messageAdapter.getItem(0);

                        // The greeting is marked finished and has its tools hidden, so it renders
                        // as a complete answer rather than a streaming one.
                        item.getAssistantContent().setFinish(true);
                        item.getAssistantContent().setAvatarUrl(mAgentBean.getAvatarUrl());
                        item.getAssistantContent().setShowTools(false);

                        notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_FINISH);

                        mTitleTV.setText(mAgentBean.getName());
                        if (!TextUtils.isEmpty(mAgentBean.getIntroduction())) {
                            item.getAssistantContent().setAnswer(mAgentBean.getIntroduction());
                        } else {
                            // Fallback greeting used when the agent has no introduction text.
                            item.getAssistantContent().setAnswer("您好!");
                        }

                        break;
                }
            }
        }
    }

    /**
     * Clearing mUniqueId makes the next send create a new title. setEnable(true) clears isRequest
     * and restores the input bar. Because index is -1, the scroll inside notifyDataSetChanged is
     * skipped.
     */
    private void setMessageEmpty() {
        mUniqueId = "";
        if (isRequest) {
            mSseClient.stopSSE();
        }
        setEnable(true);
        index = -1;

        messageAdapter.setData(new ArrayList<>());
        notifyDataSetChanged();
    }

    @Override
    public void initView() {
        super.initView();
        mActivity = getActivity();

        mTitleTV = mView.findViewById(R.id.layout_title_title_tv);
        mBackIV = mView.findViewById(R.id.layout_title_back_iv);
        // The title bar's close icon is reused as the history button; onClick handles its id as
        // the history case.
        mHistoryIV = mView.findViewById(R.id.layout_title_close_iv);
        mHistoryIV.setBackgroundResource(R.drawable.ic_history);
        mHistoryIV.setVisibility(View.VISIBLE);

        speechRootLL = mView.findViewById(R.id.ll_bottom_voice);
        speechIV = mView.findViewById(R.id.assistant_send_voice_tv);
        showKeyboardIV = mView.findViewById(R.id.assistant_show_keyboard_iv);

        textRootLL = mView.findViewById(R.id.ll_bottom_text);
        showSpeechIV = mView.findViewById(R.id.assistant_show_speech_iv);
        submitIV = mView.findViewById(R.id.assistant_send_text_iv);
        stopTextIV = mView.findViewById(R.id.assistant_send_stop_text_iv);
        stopSpeechIV = mView.findViewById(R.id.assistant_send_stop_speech_iv);

        contentET = mView.findViewById(R.id.assistant_content_et);

        reStartLL = mView.findViewById(R.id.assistant_re_start_ll);
        exampleRefreshLL = mView.findViewById(R.id.assistant_refresh_example_ll);
        exampleRootLL = mView.findViewById(R.id.assistant_example_root_ll);
        messageRootLL = mView.findViewById(R.id.assistant_message_root_ll);
        nestedScrollView = mView.findViewById(R.id.assistant_example_root_nsv);
        exampleRV = mView.findViewById(R.id.assistant_example_rv);
        messageRV = mView.findViewById(R.id.assistant_message_rv);
        // With no item animator, the frequent partial updates made while an answer streams redraw
        // in place without change animations.
        messageRV.setItemAnimator(null);
        messageRV.setNestedScrollingEnabled(true);

        mBackIV.setOnClickListener(this);
        mHistoryIV.setOnClickListener(this);

        speechIV.setOnClickListener(this);
        showSpeechIV.setOnClickListener(this);
        showKeyboardIV.setOnClickListener(this);

        submitIV.setOnClickListener(this);
        stopSpeechIV.setOnClickListener(this);
        stopTextIV.setOnClickListener(this);

        exampleRefreshLL.setOnClickListener(this);
        reStartLL.setOnClickListener(this);

        // Every edit re-evaluates whether the speech button or the submit button is shown.
        contentET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                showSendTypeUi();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Starts invisible; showMessageUi for the "default" agent and addTitleResult for an agent
        // with an empty id make it visible.
        reStartLL.setVisibility(View.INVISIBLE);

        // 初始化音量对话框
        View volumeView = View.inflate(mActivity, R.layout.dialog_assistant_chat_volume, null);
        ViewHolder viewHolder = new ViewHolder(volumeView);
        mVolumeDialog = DialogPlus.newDialog(mActivity)
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setContentHolder(viewHolder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setBackgroundColorResId(R.color.transparent)
                .setOverlayBackgroundResource(R.color.color_70000000)
                .create();

        mVolumeIndicatorView = volumeView.findViewById(R.id.volume_indicator_view);
        mCloseView = volumeView.findViewById(R.id.volume_close_iv);
        mCloseView.setOnClickListener(this);

        // onVolumeUpdate posts to the visualizer so the amplitude update runs on the view's
        // thread. onRecordFinished either rejects the clip or sends it for recognition.
        audioRecorderUtil = new AudioRecorderUtil(mActivity.getApplicationContext(), new AudioRecorderUtil.OnAudioRecordListener() {
            @Override
            public void onVolumeUpdate(int volume) {
                L.i("AudioRecorderUtil onVolumeUpdate  Volume: " + volume);
                mVolumeIndicatorView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Scales the raw volume down by 1000, for example 500 becomes 0.5.
                        mVolumeIndicatorView.updateAmplitude(volume / 1000f); // 归一化音量值
                    }
                });
            }

            @Override
            public void onRecordFinished(File wavFile) {
                // Duration runs from the ACTION_DOWN timestamp to this callback. For example, a
                // release after 1500 ms shows the toast, and the file is never sent.
                if (System.currentTimeMillis() - recordStartTime < 2000L) {
                    T.showToast("说话时间不得小于两秒");
                } else {
                    L.i("AudioRecorderUtil onRecordFinished  ", "WAV file path: " + wavFile.getAbsolutePath());
                    // The recognized text comes back through audioRecognizeResult, which submits
                    // it like typed input.
                    mPresenter.apiAudioRecognize(wavFile);
                }
            }
        });

        // Hold-to-talk: press starts recording and shows the volume dialog; release or cancel
        // stops recording, which leads to onRecordFinished. Returning true consumes the touch, so
        // the click listener set on speechIV does not fire from these touches.
        speechIV.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    recordStartTime = System.currentTimeMillis();
                    mVolumeDialog.show();
                    audioRecorderUtil.startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    audioRecorderUtil.stopRecording();  // 结束录制
                    mVolumeDialog.dismiss();
                    break;
            }
            return true;
        });
    }

    /**
     * Wires per-item actions on assistant messages: like and unlike toggles, copy, reload and
     * long-press copy. It also adds the scroll listener that drives canAutoScroll and attaches the
     * adapter.
     */
    private void initMessageAdapter(AssistantValidateBean assistantValidateBean) {
        messageAdapter = new AssistantMessageV2Adapter(mActivity, this, assistantValidateBean, mAssistantType);
        messageAdapter.setOnChildClickListener(R.id.assistant_item_assistant_like_iv, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                AssistantMessageBean item = messageAdapter.getItem(position);
                AssistantChatDataBean assistantContent = item.getAssistantContent();

                // Like toggles. A second tap on an already liked item restores it to the default
                // state on the server and locally; otherwise the item becomes liked. The unlike
                // handler below mirrors this with the bad type.
                if (AssistantChatDataBean.FEEDBACK_TYPE_GOOD.equals(assistantContent.getFeedBackType())) {
                    mPresenter.feedbackRestore(mUniqueId, item.getTimestamp());
                    assistantContent.setFeedBackType(AssistantChatDataBean.FEEDBACK_TYPE_DEFAULT);
                } else {
                    mPresenter.feedbackGood(mUniqueId, item.getTimestamp());
                    assistantContent.setFeedBackType(AssistantChatDataBean.FEEDBACK_TYPE_GOOD);
                }

                // The tool payload makes notifyItemChanged skip auto-scrolling, so tapping
                // feedback does not move the list.
                notifyItemChanged(position, AssistantMessageBean.UPDATE_TYPE_UPDATE_TOOL);
            }
        });
        messageAdapter.setOnChildClickListener(R.id.assistant_item_assistant_unlike_iv, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                AssistantMessageBean item = messageAdapter.getItem(position);
                AssistantChatDataBean assistantContent = item.getAssistantContent();

                if (AssistantChatDataBean.FEEDBACK_TYPE_BAD.equals(assistantContent.getFeedBackType())) {
                    mPresenter.feedbackRestore(mUniqueId, item.getTimestamp());
                    assistantContent.setFeedBackType(AssistantChatDataBean.FEEDBACK_TYPE_DEFAULT);
                } else {
                    mPresenter.feedbackBad(mUniqueId, item.getTimestamp());
                    assistantContent.setFeedBackType(AssistantChatDataBean.FEEDBACK_TYPE_BAD);
                }

                notifyItemChanged(position, AssistantMessageBean.UPDATE_TYPE_UPDATE_TOOL);
            }
        });
        messageAdapter.setOnChildClickListener(R.id.assistant_item_assistant_copy_iv, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                AssistantChatDataBean assistantContent = messageAdapter.getItem(position).getAssistantContent();
                try {
                    StringUtil.copyTextToClipboard(mActivity, assistantContent.getAnswer());
                    T.showToast("已复制到剪贴板！");
                } catch (Exception e) {
                    T.showToast("复制失败！");
                }
            }
        });
        messageAdapter.setOnChildClickListener(R.id.assistant_item_assistant_reload_iv, new BaseAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(RecyclerView recyclerView, View view, int position) {
                // Takes the item just before the tapped answer as the user question that produced
                // it and resends its title. This relies on the tapped position being at least 1
                // with a user message before it.
                String title = messageAdapter.getItem(position - 1).getUserContent().getTitle();
                contentET.setText(title);
                onClick(submitIV);
            }
        });

        messageAdapter.setOnChildLongClickListener(R.id.assistant_item_assistant_content_tv, new BaseAdapter.OnChildLongClickListener() {
            @Override
            public boolean onChildLongClick(RecyclerView recyclerView, View view, int position) {
                String answer = "";
                // Item type 0 reads the user's title; any other type reads the assistant answer.
                if (messageAdapter.getItem(position).getItemType() == 0) {
                    answer = messageAdapter.getItem(position).getUserContent().getTitle();
                } else {
                    answer = messageAdapter.getItem(position).getAssistantContent().getAnswer();
                }

                try {
                    StringUtil.copyTextToClipboard(mActivity, answer);
                    T.showToast("已复制到剪贴板！");
                } catch (Exception e) {
                    T.showToast("复制失败！");
                }

                return true;
            }
        });
        messageRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@androidx.annotation.NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy of 0 also counts as not upward, so only a real upward scroll turns
                // auto-scroll off.
                if (dy < 0) {
                    canAutoScroll = false;
                } else {
                    canAutoScroll = true;
                }
            }
        });
        messageAdapter.setHasStableIds(true);
        // A maximum of 0 for view type 0 means views of that type are not kept in the shared pool
        // for reuse.
        messageRV.getRecycledViewPool().setMaxRecycledViews(0, 0);
        messageRV.setAdapter(messageAdapter);
    }

    /**
     * Maps each history dialog action onto a presenter call. Picking an entry loads its messages
     * into getChatHistoryListResult. Creating a new chat clears the preset content so initAgent
     * resets instead of resending that content.
     */
    private void initHistoryDialog() {
        mHistoryDialogBuilder = new AssistantChatTitleHistoryDialog.Builder(mActivity, new AssistantChatTitleHistoryDialog.OnItemClickListener() {
            @Override
            public void onItemClick(AssistantChatTitleHistoryDialog.Builder builder, AssistantTitlesItemBean assistantTitlesItemBean) {
                mPresenter.getChatHistory(assistantTitlesItemBean.getUniqueId());
            }

            @Override
            public void onItemRename(AssistantChatTitleHistoryDialog.Builder builder, AppCompatEditText et, AssistantTitlesItemBean assistantTitlesItemBean) {
                mPresenter.renameTitle(assistantTitlesItemBean.getUniqueId(), assistantTitlesItemBean.getTitle());
                if (et != null) {
                    hideKeyboard(et);
                }
            }

            @Override
            public void onItemDelete(AssistantChatTitleHistoryDialog.Builder builder, AssistantTitlesItemBean assistantTitlesItemBean) {
                mPresenter.deleteTitle(assistantTitlesItemBean.getUniqueId());
            }

            @Override
            public void onItemShowEdit(AssistantChatTitleHistoryDialog.Builder builder, View view, AppCompatEditText editText, AssistantTitlesItemBean assistantTitlesItemBean) {
                if (editText != null) {
                    editText.requestFocus();
                    showKeyboard(editText);
                }
            }

            @Override
            public void onItemCancelEdit(AssistantChatTitleHistoryDialog.Builder builder, View view, AppCompatEditText editText, AssistantTitlesItemBean assistantTitlesItemBean) {
                if (editText != null) {
                    hideKeyboard(editText);
                }
            }

            @Override
            public void onCreateNewChat(AssistantChatTitleHistoryDialog.Builder builder) {
                // Without this, initAgent would see the agent's preset content and submit it again
                // for the new chat.
                if (mAgentBean != null)
                    mAgentBean.setContent("");
                initAgent();
            }
        }).setCanceledOnTouchOutside(true).setCancelable(true);

    }

    @Override
    public void onResume() {
        super.onResume();
        showKeyboard();
    }

    @Override
    public void onHiddenChanged(boolean isHide) {
        super.onHiddenChanged(isHide);
        if (!isHide) {
            showKeyboard();
        }
    }

    /**
     * Shows the keyboard only when the text bar is visible, the input is enabled (no send in
     * flight) and the fragment is not hidden. On the example screen it scrolls to the bottom after
     * 500 ms; for the message list it scrolls to the newest message.
     */
    private void showKeyboard() {
        if (textRootLL.getVisibility() == View.VISIBLE && contentET.isEnabled() && (!isHidden())) {
            contentET.requestFocus();
            showKeyboard(contentET);

            if (nestedScrollView.getVisibility() == View.VISIBLE) { // 首页例子情况下ScrollView允许触发移动
                nestedScrollView.postDelayed(() -> {  // 移动到最低位置
                    nestedScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                }, 500);
            }

            if (messageRV.isEnabled()) { // 切换到消息列表，列表允许被移动
                messageSmoothScrollWithPosition();
            }
        }
    }

    /**
     * Central click handler. The send button and both stop buttons share one branch, where
     * isRequest decides between stopping the current send and starting a new one.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                mActivity.onBackPressed();
                break;
            case R.id.layout_title_close_iv:  // history
                // Loading stays visible until getTitleListResult or onRequestError hides it.
                showLoading();  // 获取历史记录
                if (mHistoryDialogBuilder != null)
                    mHistoryDialogBuilder.show();
                mPresenter.getTitleList(mAgentBean);
                break;
            case R.id.assistant_show_keyboard_iv:  // 文本输入模式
                contentET.requestFocus();
                mInputType = false;

                showInputTypeUi();
                showKeyboard();
                break;
            case R.id.assistant_show_speech_iv: // 语音输入模式
                hideKeyboard(showSpeechIV);
                // The request emits true only when every listed permission is granted; only then
                // does the bar switch to speech mode.
                new RxPermissions(this)
                        .request(Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {      // 已经获取相应权限
                                mInputType = true;
                                showInputTypeUi();
                            } else {
                                T.showToast("您必须打开相应的权限才能使用语音搜索!");
                            }
                        });
                break;
            case R.id.assistant_send_text_iv:
            case R.id.assistant_send_stop_text_iv:
            case R.id.assistant_send_stop_speech_iv: // 中断请求
                // Without an adapter, initData did not complete; the user is told to reopen and
                // the activity closes.
                if (messageAdapter == null) {
                    T.showToast(String.format("验证未通过，请重新打开%s！", mAssistantValidateBean.getName()));
                    mActivity.finish();
                    return;
                }

                // setEnable(true) runs first so isRequest is already false. Late stream events
                // then take the finishing branch of setEdit, and a pending addTitleResult does not
                // start the chat.
                if (isRequest) {
                    setEnable(true);
                    mSseClient.stopSSE();

                    // If the stop comes before the placeholder exists, index points at the user
                    // message; the null check covers an item without assistant content.
                    AssistantChatDataBean item = messageAdapter.getItem(index).getAssistantContent();
                    if (item != null) {
                        item.setFinish(true);
                        notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_FINISH);
                    }
                } else {
                    String content = contentET.getText().toString().trim();
                    if (content.isEmpty()) {
                        T.showToast("请输入内容");
                        return;
                    }
                    setEnable(false);

                    // The user message is shown before any network call, so it appears even if
                    // title creation fails.
                    addUserContent(new AssistantTitlesItemBean(content, mUniqueId));

                    // The first message of a conversation creates a title first, and
                    // addTitleResult adds the placeholder and starts the chat. Later messages add
                    // the placeholder and stream at once, passing the whole message list to the
                    // presenter.
                    if ("".equals(mUniqueId)) {
                        mPresenter.apiAddTitle(content, mAgentBean);
                    } else {
                        addAssistantContent();
                        mPresenter.chat(mSseClient, messageAdapter.getData(), mUniqueId, mAgentBean);
                    }
                    exampleRV.setEnabled(true);
                }

                // Both sending and stopping leave the message list showing.
                showMessageUi(true);
                break;
            case R.id.assistant_re_start_ll: // 重新开始
                setMessageEmpty();
                showMessageUi(false);
                break;
            case R.id.assistant_refresh_example_ll: // 刷新问题
                mPresenter.apiGetExampleProblem();
                break;
            case R.id.volume_close_iv:
                if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
                    audioRecorderUtil.stopRecording();
                    mVolumeDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Single switch between idle and sending. It sets isRequest to the inverse of enable,
     * refreshes the send button through showSendTypeUi, then overrides visibility. While sending,
     * the stop buttons replace submit and the keyboard toggle, and all input controls are
     * disabled.
     */
    private void setEnable(boolean enable) {
        isRequest = !enable;
        showSendTypeUi();

        if (isRequest) {
            showKeyboardIV.setVisibility(View.GONE);
            submitIV.setVisibility(View.GONE);
            stopSpeechIV.setVisibility(View.VISIBLE);
            stopTextIV.setVisibility(View.VISIBLE);

            showAnimatorShow(stopSpeechIV);
            showAnimatorShow(stopTextIV);
        } else {
            showKeyboardIV.setVisibility(View.VISIBLE);
            stopSpeechIV.setVisibility(View.GONE);
            stopTextIV.setVisibility(View.GONE);

            showAnimatorShow(submitIV);
        }

        showKeyboardIV.setEnabled(enable);
        showSpeechIV.setEnabled(enable);
        speechIV.setEnabled(enable);
        contentET.setEnabled(enable);
    }

    /**
     * Increments index before adding, so index equals the new item's position; for example, an
     * empty list goes from -1 to 0. The add-new payload makes notifyItemChanged report an
     * insertion.
     */
    private void addUserContent(AssistantTitlesItemBean assistantTitlesItemBean) {
        index++;
        messageAdapter.addItem(new AssistantMessageBean(assistantTitlesItemBean, AssistantMessageBean.USER_TYPE, index, TimeUtils.getNowTimeString()));
        notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_ADD_NEW);
    }

    /**
     * Adds an empty assistant answer that setEdit fills as chunks arrive. Resetting canAutoScroll
     * makes the new answer followed even if the user had scrolled up.
     */
    private void addAssistantContent() {
        canAutoScroll = true;
        index++;
        AssistantChatDataBean assistantChatDataBean = new AssistantChatDataBean();
        assistantChatDataBean.setAvatarUrl(mAgentBean.getAvatarUrl());
        messageAdapter.addItem(new AssistantMessageBean(assistantChatDataBean, AssistantMessageBean.ASSISTANT_TYPE, index, TimeUtils.getNowTimeString()));
        notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_ADD_NEW);
    }

    @Override
    public void getExampleProblemResult(List<AssistantExampleProblemItemBean> data) {
        exampleRV.setEnabled(false);
        exampleList = data;
        assistantExampleAdapter.replaceData(data);
    }

    @Override
    public void addTitleResult(List<AssistantTitlesItemBean> data) {
        // An agent with an empty id gets the restart control once a conversation exists.
        if (TextUtils.isEmpty(mAgentBean.getId())) {
            reStartLL.setVisibility(View.VISIBLE);
        }

        // Uses the first returned title. An error reply has none and ends the request.
        if (data.isEmpty()) {
            setEnable(true);
            return;
        }
        mUniqueId = data.get(0).getUniqueId();
        // A stop pressed while the title was made keeps the title but asks nothing.
        if (!isRequest) {
            return;
        }
        // The placeholder follows the user message, so index now points at it for setEdit.
        addAssistantContent();
        mPresenter.chat(mSseClient, messageAdapter.getData(), mUniqueId, mAgentBean);
    }

    @Override
    public void audioRecognizeResult(String result) {
        contentET.setText(result);
        onClick(submitIV);
    }

    @Override
    public void setEdit(AssistantChatDataBean eventMessage, String timestamp) {
        int position = index;
        AssistantMessageBean item = messageAdapter.getItem(position);
        item.setTimestamp(timestamp);
        AssistantChatDataBean assistantChatDataBean = item.getAssistantContent();

        if (isRequest && assistantChatDataBean != null) {

            if (eventMessage.getDocs() != null && !Objects.equals(eventMessage.getDocs(), "")) {
                assistantChatDataBean.setDocs(eventMessage.getDocs());
                assistantChatDataBean.setDocList(GsonUtil.jsonToList(eventMessage.getDocs(), AssistantChatDataDocsBean.class));
            }

            if (eventMessage.getUrls() != null && !Objects.equals(eventMessage.getUrls(), "")) {
                assistantChatDataBean.setUrls(eventMessage.getUrls());
                assistantChatDataBean.setUrlList(GsonUtil.jsonToList(eventMessage.getUrls(), AssistantChatDataUrlsBean.class));
            }

            if (eventMessage.getMarkdowns() != null && !Objects.equals(eventMessage.getMarkdowns(), "")) {
                assistantChatDataBean.setMarkdowns(eventMessage.getMarkdowns());
                assistantChatDataBean.setMarkdownList(GsonUtil.jsonToList(eventMessage.getMarkdowns(), AssistantChatDataMarkdownsBean.class));
            }

            if (eventMessage.getLocations() != null && !Objects.equals(eventMessage.getLocations(), "")) {
                assistantChatDataBean.setLocations(eventMessage.getLocations());
                assistantChatDataBean.setLocationList(GsonUtil.jsonToList(eventMessage.getLocations(), AssistantChatDataLocationsBean.class));
            }

            if (eventMessage.getAnswer() != null && !Objects.equals(eventMessage.getAnswer(), "")) {
                // Chunks accumulate; for example "Hel" followed by "lo" gives "Hello".
                assistantChatDataBean.setAnswer(assistantChatDataBean.getAnswer() + eventMessage.getAnswer());
                notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_CONTENT);
            }

            if (eventMessage.getEnd() != null && "end".equalsIgnoreCase(eventMessage.getEnd())) {
                assistantChatDataBean.setFinish(true);
                setEnable(true);
                contentET.setText("");

                notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_FINISH);
            }
        } else if (assistantChatDataBean != null) {
            assistantChatDataBean.setFinish(true);
            setEnable(true);
            contentET.setText("");

            notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_FINISH);
        }
    }

    /**
     * After 300 ms, if the newest item is laid out, scrolls so its bottom sits 500 px above the
     * list's bottom. Example: a height of 2000 with a bottom at 2200 gives pixelsToScroll = -700
     * and scrollBy(0, 700), which moves the bottom to 1500. An item not laid out is brought into
     * view with scrollToPosition.
     */
    private void messageSmoothScrollWithPosition() {
        if (index != -1 && canAutoScroll) {
            messageRV.postDelayed(() -> {
                View view = Objects.requireNonNull(messageRV.getLayoutManager()).findViewByPosition(index);

                if (null != view) {
                    int pixelsToScroll = messageRV.getHeight() - view.getBottom() - 500;
                    messageRV.scrollBy(0, -pixelsToScroll);
                } else {
                    messageRV.scrollToPosition(index);
                }
            }, 300);
        }
    }

    /**
     * These two messages are treated as cancellations of the stream: the current item is finished
     * without a toast. Any other error shows its message. Either way, input is unlocked and
     * cleared, and history loading is hidden.
     */
    @Override
    public void onRequestError(Throwable throwable) {
        String message = throwable.getMessage();
        if ("stream was reset: CANCEL".equals(message) || "Canceled".equals(message)) {
            if (index != -1) {// 取消拒绝
                AssistantChatDataBean item = messageAdapter.getItem(index).getAssistantContent();
                if (item != null) {
                    item.setFinish(true);
                    notifyItemChanged(index, AssistantMessageBean.UPDATE_TYPE_FINISH);
                }
            }
        } else {
            T.showToast(message);
        }
        isRequest = false;
        setEnable(true);
        contentET.setText("");

        hideLoading();
    }

    private void notifyDataSetChanged() {
        messageAdapter.notifyDataSetChanged();
        messageSmoothScrollWithPosition();
    }

    /**
     * Position -1 is ignored. The add-new payload, or an empty payload string, is reported as one
     * inserted item followed by a content update; any other payload is passed through as a partial
     * change. Every change except the tool payload then scrolls to the newest message.
     */
    private void notifyItemChanged(int position, Object payload) {
        if (position != -1) {
            if (!TextUtils.isEmpty(payload.toString()) && !AssistantMessageBean.UPDATE_TYPE_ADD_NEW.equals(payload)) {
                messageAdapter.notifyItemChanged(position, payload);
            } else {
                messageAdapter.notifyItemRangeInserted(position, 1);
                messageAdapter.notifyItemChanged(position, AssistantMessageBean.UPDATE_TYPE_CONTENT);
            }
            if (!AssistantMessageBean.UPDATE_TYPE_UPDATE_TOOL.equals(payload)) {
                messageSmoothScrollWithPosition();
            }
        }
    }

    @Override
    public void getTitleListResult(List<AssistantTitlesItemBean> data, boolean hasHistory) {
        hideLoading();
        if (mHistoryDialogBuilder == null) {
            initHistoryDialog();
        }
        mHistoryDialogBuilder.setData(data);

        if (hasHistory) {
            mHistoryDialogBuilder.show();
        }
    }

    /**
     * Switches between the example screen and the message list. For the "default" agent, the
     * restart control is made visible in both cases.
     */
    private void showMessageUi(boolean isMessage) {
        if (isMessage) {
            exampleRootLL.setVisibility(View.GONE);
            nestedScrollView.setVisibility(View.GONE);
            messageRootLL.setVisibility(View.VISIBLE);
            if ("default".equals(mAgentBean.getId()))
                reStartLL.setVisibility(View.VISIBLE);
        } else {
            exampleRootLL.setVisibility(View.VISIBLE);
            nestedScrollView.setVisibility(View.VISIBLE);
            messageRootLL.setVisibility(View.GONE);
            if ("default".equals(mAgentBean.getId()))
                reStartLL.setVisibility(View.VISIBLE);
        }
    }

    private void showInputTypeUi() {
        if (mInputType) {
            speechRootLL.setVisibility(View.VISIBLE);
            textRootLL.setVisibility(View.GONE);
        } else {
            speechRootLL.setVisibility(View.GONE);
            textRootLL.setVisibility(View.VISIBLE);
            showSendTypeUi();
        }
    }

    /**
     * Empty text shows and animates the speech button on each call. Non-empty text swaps to the
     * submit button only on the first change, guarded by showSendIV.
     */
    private void showSendTypeUi() {
        if (TextUtils.isEmpty(contentET.getText())) {
            showSpeechIV.setVisibility(View.VISIBLE);
            submitIV.setVisibility(View.GONE);
            showAnimatorShow(showSpeechIV);

            showSendIV = false;
        } else {
            if (!showSendIV) {
                showSpeechIV.setVisibility(View.GONE);
                submitIV.setVisibility(View.VISIBLE);
                showAnimatorShow(submitIV);
                showSendIV = true;
            }
        }
    }

    @Override
    public void getChatHistoryListResult(String uniqueId, List<AssistantMessageBean> data) {
        if (isRequest) {
            mSseClient.stopSSE();
        }
        setEnable(true);
        mUniqueId = uniqueId;
        showMessageUi(true);
        index = data.size() - 1;
        messageAdapter.setData(data);
        messageAdapter.notifyDataSetChanged();
        messageSmoothScrollWithPosition();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any running recording and deletes the recorder's file when the fragment is
        // destroyed.
        audioRecorderUtil.stopRecording();
        audioRecorderUtil.deleteFile();
    }

    /**
     * Plays a 500 ms pop on the given icon, scaling both axes 0.7 to 1.1 and settling at 1.0; each
     * call builds a new AnimatorSet.
     */
    private void showAnimatorShow(ImageView mRefreshIV) {
        // 创建缩放动画
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mRefreshIV, "scaleX", 0.7f, 1.1f, 1.0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mRefreshIV, "scaleY", 0.7f, 1.1f, 1.0f);

        // 创建动画集合，并添加动画
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(scaleX, scaleY);

        // 设置动画时长
        animatorSet.setDuration(500);

        // 开始动画
        animatorSet.start();
    }
}
