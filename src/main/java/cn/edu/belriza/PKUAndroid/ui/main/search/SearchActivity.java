/*
 * Runs a search screen with two modes: a general search that queries SearchPresenter and shows
 * matching modules in a four-column grid, and an agent mode that sends the typed question to
 * AgentActivity. A leading space or @ in the field switches to agent mode. That switch starts a
 * chain in AssistantPresenter: get a token, validate it, then load the agent list into a second
 * list. Tapping a result asks SearchPresenter for an OTP check, and openModule then goes through
 * verifyAndJump, which may show a fingerprint prompt before opening the module. Holding the speak
 * button records audio; a recording of two seconds or more is sent for recognition, and the
 * returned text is submitted as if the search key were pressed.
 */
package cn.edu.belriza.PKUAndroid.ui.main.search;

import android.Manifest;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.DataManager;
import cn.edu.belriza.PKUAndroid.bean.assistant.XiaoBeiTokenBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchHistoryItemBean;
import cn.edu.belriza.PKUAndroid.bean.search.SearchItemBean;
import cn.edu.belriza.PKUAndroid.ui.assistant.AgentActivity;
import cn.edu.belriza.PKUAndroid.ui.assistant.AssistantPresenter;
import cn.edu.belriza.PKUAndroid.ui.assistant.AssistantView;
import cn.edu.belriza.PKUAndroid.ui.main.search.adapter.AgentAdapter;
import cn.edu.belriza.PKUAndroid.ui.main.search.adapter.SearchAdapter;
import cn.edu.belriza.PKUAndroid.ui.main.search.adapter.SearchHistoryAdapter;
import cn.edu.belriza.PKUAndroid.ui.main.search.adapter.SearchHistoryManager;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintCallback;
import cn.edu.belriza.PKUAndroid.ui.verify.biometric_prompt.FingerprintVerifyManager;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.audio.AudioRecorderUtil;
import cn.edu.belriza.PKUAndroid.view.RatioFrameLayout;
import cn.edu.belriza.PKUAndroid.view.VoiceVisualizerView;

import com.carlos.voiceline.mylibrary.VoiceLineView;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements SearchView to receive SearchPresenter's results and OTP outcomes, and AssistantView
 * to receive AssistantPresenter's token, validation, agent-list and audio-recognition callbacks.
 */
public class SearchActivity extends BaseV2Activity<SearchPresenter> implements SearchView, AssistantView {

    ImageView backIV;

    EditText searchET;

    ImageView clearIV;

    RecyclerView historyRV;

    LinearLayout historyLL;

    RecyclerView searchRV;

    ImageView searchIV;

    AppCompatTextView noResultTV;

    /**
     * Backing list held by searchAdapter, so it is cleared and refilled in place and the adapter
     * is then notified; replacing the reference would detach it from the grid.
     */
    List<SearchItemBean> searchList;

    SearchAdapter searchAdapter;

    /**
     * Backing list held by historyAdapter, filled from DataManager in initData and passed to the
     * presenter on each search, so the presenter and the adapter work on the same instance.
     */
    List<SearchHistoryItemBean> historyList;
    SearchHistoryAdapter historyAdapter;

    /**
     * Reused bundle that carries the module chosen in openModule; the fingerprint callbacks and
     * onGetGrantTokenSuccess open the target with this same bundle after verification finishes.
     */
    Bundle mBundle;

    RxPermissions rxPermissions;

    /**
     * Actions from the last verifyAndJump call, kept so the deferred open after fingerprint or
     * password verification knows where to go.
     */
    String[] verifyAction;

    DialogPlus voiceLineDialog;
    VoiceLineView voiceLineView;

    TextView dialogCancelTV;

    DialogPlus message2Dialog;
    TextView dialogContent2TV;
    TextView dialogConfirm2TV;
    TextView dialogCancel2TV;


    /**
     * Set in initView when the intent carries a non-empty "isVoice" extra; initData then opens
     * voice input at once.
     */
    boolean isVoiceSearch = false;

    /**
     * Two containers swapped by changeSearchType: the history/results area is visible in general
     * mode, and the agent list is visible in agent mode.
     */
    private LinearLayout mSearchRootLL, mAgentRootLL;


    private RecyclerView mAgentRV;

    private AgentAdapter mAgentAdapter;

    private List<AgentBean> mAgentList;

    private FrameLayout mAgentNameRootFL;

    private AppCompatTextView mAgentNameTV;

    private RatioFrameLayout mAgentDeleteRFL;

    private DialogPlus mVolumeDialog;
    private VoiceVisualizerView mVolumeIndicatorView;

    private AudioRecorderUtil audioRecorderUtil;

    private AppCompatImageView mCloseView;

    private AppCompatTextView speechTV, speechSendTV;

    /**
     * Null means no agent is active. While it is non-null, text edits do not force the mode back
     * to general. changeSearchType(SEARCH_TYPE_AGENT) replaces it with a new empty AgentBean.
     */
    private AgentBean mActivationAgent;

    private AssistantPresenter mAssistantPresenter;

    protected boolean enableOffline = false;

    @Override
    protected SearchPresenter createPresenter() {
        // The assistant presenter is built as a side effect here. Audio recognition and agent mode
        // both call it, so it must exist before either is used.
        mAssistantPresenter = new AssistantPresenter(this);
        return new SearchPresenter(SearchActivity.this);
    }

    @Override
    public void initView() {
        L.e("SearchActivity initView");
        super.initView();
        mActivity = this;
        // Any non-empty value of the extra turns on voice search; the value itself is not read.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("isVoice"))) {
            isVoiceSearch = true;
        }
        backIV = findViewById(R.id.activity_search_back_iv);
        searchIV = findViewById(R.id.activity_search_voice_iv);
        searchET = findViewById(R.id.activity_search_et);
        searchRV = findViewById(R.id.activity_search_result_rv);
        historyLL = findViewById(R.id.activity_search_history_ll);
        historyRV = findViewById(R.id.activity_search_history_rv);
        clearIV = findViewById(R.id.activity_search_clear_iv);
        noResultTV = findViewById(R.id.activity_search_no_result_tv);
        mAgentNameRootFL = findViewById(R.id.agent_name_root_fl);
        mAgentNameTV = findViewById(R.id.agent_name_tv);
        mAgentDeleteRFL = findViewById(R.id.agent_name_delete_iv);
        mSearchRootLL = findViewById(R.id.activity_search_history_root_ll);
        mAgentRootLL = findViewById(R.id.search_agent_root_ll);
        mAgentRV = findViewById(R.id.search_agent_rv);
        //dialog
        View dialogContentView = View.inflate(SearchActivity.this, R.layout.dialog_search_voice, null);
        ViewHolder dialogContentHolder = new ViewHolder(dialogContentView);
        View dialogFooterView = View.inflate(SearchActivity.this, R.layout.dialog_search_voice_footer, null);
        // Not cancelable, so it closes only through its footer cancel view, which is wired in
        // initListener.
        voiceLineDialog = DialogPlus.newDialog(SearchActivity.this)
                .setGravity(Gravity.CENTER)
                .setContentHolder(dialogContentHolder)//内容
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(800)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(dialogFooterView)
                .create();
        voiceLineView = dialogContentView.findViewById(R.id.dialog_search_voice_vlv);
        dialogCancelTV = dialogFooterView.findViewById(R.id.dialog_search_voice_footer_cancel_tv);

        // 二级授权弹出框
        View message2ContentView = View.inflate(mActivity, R.layout.dialog_message, null);
        ViewHolder message2Holder = new ViewHolder(message2ContentView);
        View message2FooterView = View.inflate(mActivity, R.layout.dialog_message_footer_2b, null);
        // Shared by both OTP cases in onNoOtp, which only change the message and the confirm label
        // before showing it.
        message2Dialog = DialogPlus.newDialog(mActivity)
                .setGravity(Gravity.CENTER)
                .setContentHolder(message2Holder)//内容
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(false)
                .setContentWidth(800)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setFooter(message2FooterView)
                .create();
        dialogContent2TV = message2ContentView.findViewById(R.id.dialog_message_content_tv);
        dialogConfirm2TV = message2FooterView.findViewById(R.id.dialog_message_footer_2b_confirm_tv);
        dialogCancel2TV = message2FooterView.findViewById(R.id.dialog_message_footer_2b_cancel_tv);


        View volumeContentView = View.inflate(mActivity, R.layout.dialog_search_volume, null);
        ViewHolder volumeDialogHolder = new ViewHolder(volumeContentView);
        // Holds the volume indicator and the hold-to-speak button. Unlike the two dialogs above it
        // can be cancelled; the send hint stays hidden until a press starts recording.
        mVolumeDialog = DialogPlus.newDialog(mActivity)
                .setGravity(Gravity.CENTER)
                .setCancelable(true)
                .setContentHolder(volumeDialogHolder)//内容
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setBackgroundColorResId(R.color.transparent)
                .setOverlayBackgroundResource(R.color.color_70000000)
                .create();

        mVolumeIndicatorView = volumeContentView.findViewById(R.id.volume_indicator_view);
        mCloseView = volumeContentView.findViewById(R.id.volume_close_iv);
        mCloseView.setOnClickListener(this);

        speechSendTV = volumeContentView.findViewById(R.id.volume_send_speak_tv);
        speechSendTV.setVisibility(View.INVISIBLE);

        speechTV = volumeContentView.findViewById(R.id.volume_start_speak_tv);
        mCloseView.setOnClickListener(this);

        //语音识别
        audioRecorderUtil = new AudioRecorderUtil(mActivity.getApplicationContext(), new AudioRecorderUtil.OnAudioRecordListener() {
            @Override
            public void onVolumeUpdate(int volume) {
                L.i("AudioRecorderUtil onVolumeUpdate  Volume: " + volume);
                mVolumeIndicatorView.post(() -> {
                    // The int is cast to float before dividing, so a volume of 350 gives an
                    // amplitude of 0.35 instead of integer 0. The update is posted because the
                    // recorder callback may come off the UI thread.
                    mVolumeIndicatorView.updateAmplitude((float) volume / 1000);
                });
            }

            @Override
            public void onRecordFinished(File audioFile) {
                // Elapsed time is measured from the ACTION_DOWN below. A press at 10,000 ms and a
                // finish at 11,500 ms gives 1,500, which is under 2,000, so the file is not sent
                // for recognition.
                if ((System.currentTimeMillis() - recordStartTime) < 2000) {
                    T.showToast("说话时间不得小于两秒");
                } else {
                    L.i("AudioRecorderUtil onRecordFinished  ", "WAV file path: " + audioFile.getAbsolutePath());
                    mAssistantPresenter.apiAudioRecognize(audioFile);
                }
            }
        });

        // Press starts recording and shows the volume dialog; release or cancel stops it. Stopping
        // is what leads to onRecordFinished, where the duration check is made.
        speechTV.setOnTouchListener((touchView, event) -> {
            final int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    speechSendTV.setVisibility(View.VISIBLE);
                    recordStartTime = System.currentTimeMillis();
                    mVolumeDialog.show();
                    audioRecorderUtil.startRecording();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    speechSendTV.setVisibility(View.INVISIBLE);
                    audioRecorderUtil.stopRecording();
                    mVolumeDialog.dismiss();
                    break;
            }

            // Consuming every event keeps the touch sequence on this view, so it goes on to get
            // the ACTION_UP or ACTION_CANCEL that stops recording.
            return true;
        });

    }

    @Override
    public void audioRecognizeResult(String audioRecognizeResult) {
        // Firing the search editor action after setting the text sends the recognised words
        // through the same listener as a typed query. It therefore runs a general search or goes
        // to the agent, depending on the current mode.
        searchET.setText(audioRecognizeResult);
        searchET.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Override
    public void initData() {
        super.initData();
        L.e("SearchActivity initData");
        // initData reuses existing objects where they exist and empties them, so the bundle,
        // stored actions and both lists start clean.
        if (mBundle == null) {
            mBundle = new Bundle();
        } else {
            mBundle.clear();
        }
        if (verifyAction != null) {
            verifyAction = null;
        }
        rxPermissions = new RxPermissions(this);
        /*Adapter*/
        if (searchList == null) {
            searchList = new ArrayList<>();
        } else {
            searchList.clear();
        }
        searchAdapter = new SearchAdapter(searchList);
        searchRV.setHasFixedSize(true);
        // Four-column grid for search results.
        searchRV.setLayoutManager(new GridLayoutManager(MyApplication.mApp, 4));
        searchRV.setAdapter(searchAdapter);
        searchAdapter.notifyDataSetChanged();

        if (historyList == null) {
            historyList = new ArrayList<>();
        } else {
            historyList.clear();
        }
        // History comes from DataManager; the list was emptied just above, so entries are not
        // duplicated.
        historyList.addAll(DataManager.getSearchHistoryBean().getSearchHistoryItemBeans());
        historyAdapter = new SearchHistoryAdapter(historyList);
        historyRV.setHasFixedSize(true);
        SearchHistoryManager searchHistoryManager = new SearchHistoryManager();
        searchHistoryManager.setAutoMeasureEnabled(true);
        historyRV.setLayoutManager(searchHistoryManager);
        historyRV.setAdapter(historyAdapter);
        historyAdapter.notifyDataSetChanged();


        // Starts empty; getAgentListSuccess fills it once the token and validation steps in agent
        // mode succeed.
        mAgentList = new ArrayList<>();
        mAgentAdapter = new AgentAdapter(this);
        mAgentAdapter.setData(mAgentList);
        // Tapping an agent opens AgentActivity with that agent serialized under "AgentBean", the
        // same key the editor action uses in agent mode.
        mAgentAdapter.setOnItemClickListener((adapter, view, position) -> {
            AgentBean item = mAgentAdapter.getItem(position);
            String id = item.getId();
            Bundle bundle = new Bundle();
            bundle.putSerializable("AgentBean", mAgentAdapter.getItem(position));
            switch (id) {
                case "smart_venue":

                    break;
                default:
                    break;
            }
            cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager.getInstance().openActivity(AgentActivity.class, bundle);
        });
        mAgentRV.setAdapter(mAgentAdapter);
        // Must run after the adapters above exist, because it sets click listeners on
        // searchAdapter and historyAdapter.
        initListener();
        // Opened for voice: start in voice input, as the mic icon does.
        if (isVoiceSearch) {
            onClick(searchIV);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initListener() {
        /*listener*/
        mAgentDeleteRFL.setOnClickListener(this);
        mAgentNameTV.setOnClickListener(this);
        dialogConfirm2TV.setOnClickListener(this);
        dialogCancel2TV.setOnClickListener(this);
        dialogCancelTV.setOnClickListener(this);
        backIV.setOnClickListener(this);
        clearIV.setOnClickListener(this);
        searchIV.setOnClickListener(this);
        // Copies the four portlet fields of the tapped result into an InformationServiceItemBean
        // and asks the presenter for the OTP check. openModule and onNoOtp are this class's
        // callbacks for acting on that check.
        searchAdapter.setOnItemClickListener(position -> {
            InformationServiceItemBean informationServiceItemBean = new InformationServiceItemBean();
            informationServiceItemBean.setPortletName(searchList.get(position).getPortletName());
            informationServiceItemBean.setPortletHref(searchList.get(position).getPortletHref());
            informationServiceItemBean.setPortletId(searchList.get(position).getPortletId());
            informationServiceItemBean.setImageUrl(searchList.get(position).getImageUrl());
            mPresenter.checkOtp(informationServiceItemBean);
        });
        searchET.setOnEditorActionListener((v, actionId, event) -> {
            // In each mode, empty or whitespace-only text is rejected with a prompt and the action
            // is consumed by returning true.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                switch (mSearchType) {
                    case SEARCH_TYPE_GENERAL:
                        String searchStr = searchET.getText().toString().trim();
                        if (TextUtils.isEmpty(searchStr)) {
                            T.showToast("请输入关键词!");
                            return true;
                        }
                        // A non-empty query is searched; the keyboard is hidden only for this case
                        // and not for the agent case.
                        searchOnService(searchStr);
                        hideKeyBoard();
                        break;
                    case SEARCH_TYPE_AGENT:
                        String msg = searchET.getText().toString().trim();
                        if (TextUtils.isEmpty(msg)) {
                            T.showToast("请输入您的问题!");
                            return true;
                        }
                        // The trimmed question is stored on the active agent before it is
                        // serialized, so AgentActivity receives it with the agent.
                        mActivationAgent.setContent(msg);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("AgentBean", mActivationAgent);
                        cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager.getInstance().openActivity(AgentActivity.class, bundle);
                        break;
                    default:
                        break;
                }
            }

            // Valid searches return false, leaving the action to the editor's default handling
            // after the search or navigation has started.
            return false;
        });
        searchET.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The delete key pressed down on an empty field (after trimming) in agent mode acts
                // like tapping the agent delete control. Returning false leaves the key to the
                // editor's normal handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (TextUtils.isEmpty(searchET.getText().toString().trim())) {
                        if (mSearchType == SEARCH_TYPE_AGENT) {
                            onClick(mAgentDeleteRFL);
                        }
                    }
                }

                return false;
            }
        });
        searchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With no active agent, every text change puts the screen back in general mode.
                if (mActivationAgent == null) {
                    changeSearchType(SEARCH_TYPE_GENERAL);
                }
                // A leading space or @ switches to agent mode and strips that one character.
                // setText calls this method again with the shorter text. For "@news" the second
                // call sees "news" and leaves it alone. For "  a" the space is stripped twice, and
                // each pass switches to agent mode again.
                if (s.toString().startsWith(" ") || s.toString().startsWith("@")) {
                    changeSearchType(SEARCH_TYPE_AGENT);
                    searchET.setText(s.toString().substring(1));
                } else {
                    // Emptying the field in general mode brings back the history and hides the
                    // no-result text.
                    if (mSearchType == SEARCH_TYPE_GENERAL && TextUtils.isEmpty(s.toString().trim())) {
                        historyLL.setVisibility(View.VISIBLE);
                        noResultTV.setVisibility(View.GONE);
                        historyAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Tapping a history entry puts it in the field and moves the cursor to the end. It then
        // searches it directly, without going through the editor action.
        historyAdapter.setOnItemClickListener(position -> {
            searchET.setText(historyList.get(position).getHistory());
            searchET.setSelection(historyList.get(position).getHistory().length());
            searchOnService(historyList.get(position).getHistory());
            hideKeyBoard();
        });
    }

    private void searchOnService(String str) {
        // The presenter receives the live history list together with the query.
        mPresenter.search(str, historyList);
    }

    /**
     * 打开并校验
     */
    @Override
    public void openModule(InformationServiceItemBean informationServiceItemBean) {
        // Clearing before putting keeps only the chosen module under "module" in the shared
        // bundle, which the later verification callbacks reopen with.
        mBundle.clear();
        mBundle.putSerializable("module", informationServiceItemBean);
        verifyAndJump(mBundle, "cn.edu.belriza.PKUAndroid.Web");
    }

    @Override
    public void onNoOtp(String value) {
        // Only "unBind" and "bindUnSame" show the dialog; any other value does nothing. The
        // default label being first does not change which case matches.
        switch (value) {
            default:
                break;
            case "unBind":
                dialogConfirm2TV.setText("绑定");
                dialogContent2TV.setText("您尚未绑定手机令牌,是否立即绑定");
                message2Dialog.show();
                break;
            case "bindUnSame":
                dialogConfirm2TV.setText("更新");
                dialogContent2TV.setText("您尚未更新手机令牌,是否立即更新");
                message2Dialog.show();
                break;
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null) {
            // HIDE_NOT_ALWAYS hides the keyboard if it is showing, unless it was shown forcibly.
            mInputMethodManager.hideSoftInputFromWindow(searchET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.activity_search_back_iv:
                finish();
                break;
            case R.id.activity_search_clear_iv:
                historyList.clear();
                historyAdapter.notifyDataSetChanged();
                // The on-screen list is emptied at once, and the presenter is asked to clear
                // history as well.
                mPresenter.clear();
                break;
            case R.id.activity_search_voice_iv:
                // RxPermissions emits a single true only when every requested permission is
                // granted; if any is refused it emits false and a prompt is shown.
                rxPermissions
                        .request(Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                Manifest.permission.INTERNET,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                mVolumeDialog.show();
                                // Sets an initial amplitude of 0.1 before any volume has been
                                // reported.
                                mVolumeIndicatorView.updateAmplitude(0.1f);
                            } else {
                                T.showToast("您必须打开相应的权限才能使用语音搜索!");
                            }
                        });
                break;
            case R.id.dialog_message_footer_2b_confirm_tv:
                message2Dialog.dismiss();
                // Both OTP cases lead to the same bind screen, opened for a result.
                OpenActivityManager.openForResult(this, "cn.edu.belriza.PKUAndroid.BindOtp");
                break;
            case R.id.dialog_message_footer_2b_cancel_tv:
                message2Dialog.dismiss();
                break;
            case R.id.agent_name_tv:
                // Switching to agent mode from the name label creates a fresh empty agent and
                // requests a new token.
                changeSearchType(SEARCH_TYPE_AGENT);
                break;
            case R.id.agent_name_delete_iv:
                setAgentName(null);
                break;
            case R.id.volume_close_iv:
                // Stops only while the dialog is showing, so a close tap with no dialog up does
                // not call stopRecording.
                if (mVolumeDialog != null && mVolumeDialog.isShowing()) {
                    speechSendTV.setVisibility(View.INVISIBLE);
                    audioRecorderUtil.stopRecording();
                    mVolumeDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    public void verifyAndJump(String... verifyAction) {
        // Passes a null bundle. The deferred open in the fingerprint callbacks still uses mBundle,
        // not this null.
        verifyAndJump(null, verifyAction);
    }

    /**
     * 二次验证通过就直接跳转界面
     */
    public void verifyAndJump(Bundle bundle, String... verifyAction) {
        // Only the actions are stored; the bundle is not, so deferred opens rely on mBundle, which
        // is the bundle openModule passes in.
        this.verifyAction = verifyAction;
        boolean isSkip = OpenActivityManager.getIsSkip(OpenActivityManager.getIntents(bundle, verifyAction));
        // Verification applies only when it is enabled and OpenActivityManager does not report the
        // target as skippable.
        if (InfoUtils.getIsVerify() && !isSkip) {
            if (InfoUtils.getIsFingerprintVerify()) {
                // 已开启指纹验证的情况下调起指纹
                String text = InfoUtils.getIsPatternLockVerify() ? "手势验证" : "密码验证";
                new FingerprintVerifyManager
                        .Builder(this)
                        .callback(fingerprintCallback)
                        .fingerprintColor(ContextCompat.getColor(this, R.color.biometricprompt_color_primary))
                        .usepwdVisible(true)
                        .usepwdText(text)
                        .build();
            } else {
                // 未开启指纹验证直接跳转
                OpenActivityManager.opens(this, bundle, verifyAction);
            }
        } else {
            //未设置密码保护（不检验或没设置）直接跳转
            OpenActivityManager.opens(this, bundle, verifyAction);
        }
    }

    /**
     * 指纹验证回调
     */
    private final FingerprintCallback fingerprintCallback = new FingerprintCallback() {
        @Override
        public void onHwUnavailable() {
            T.showToast(getString(R.string.biometricprompt_verify_error_no_hardware));
        }

        @Override
        public void onNoneEnrolled() {
            T.showToast(getString(R.string.biometricprompt_finger_add));
        }

        @Override
        public void onSucceeded() {
            // A successful fingerprint does not open the target directly; it first checks the
            // device by grant token, and onGetGrantTokenSuccess then opens it.
            mPresenter.checkSingleDeviceByGrantToken(SearchActivity.this);
        }

        // A failed attempt does nothing here.
        @Override
        public void onFailed() {
        }

        @Override
        public void onUsepwd() {
            // Choosing the password or gesture option opens the target with the stored bundle and
            // actions; OpenActivityManager puts the password or gesture check on top of it.
            OpenActivityManager.opens(SearchActivity.this, mBundle, verifyAction);
        }

        @Override
        public void onCancel() {
            // Cancelling sets the verify flag back to true.
            InfoUtils.setIsVerify(true);
        }
    };

    @Override
    public void onGetGrantTokenSuccess() {
        // The verify flag is cleared before the target is opened with the stored bundle and
        // actions.
        InfoUtils.setIsVerify(false);
        OpenActivityManager.opens(SearchActivity.this, mBundle, verifyAction);
    }

    @Override
    public void onGetGrantTokenError(String msg) {
        super.onGetGrantTokenError(msg);
    }

    @Override
    public void searchResult(SearchBean rows) {
        // Results replace the history area; the list is copied first, then swapped into searchList
        // in place.
        historyLL.setVisibility(View.GONE);
        List<SearchItemBean> list = new ArrayList<>();
        list.addAll(rows.getRows());
        searchList.clear();
        /*该账号不展示搜索结果*/
        if (!InfoUtils.getUserLoginAccount().equals("00000000")) {
            searchList.addAll(list);
        }
        searchAdapter.notifyDataSetChanged();
        // An empty result list, including zero rows from the server, shows the no-result text and
        // hides the grid.
        if (searchList.isEmpty()) {
            noResultTV.setVisibility(View.VISIBLE);
            searchRV.setVisibility(View.GONE);
        } else {
            searchRV.setVisibility(View.VISIBLE);
            noResultTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearResult() {

    }


    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any recording still running and deletes the recorder's file when the screen is
        // destroyed.
        audioRecorderUtil.stopRecording();
        audioRecorderUtil.deleteFile();
    }

    /**
     * Set on each press of the speak button and read when the recording finishes, to enforce the
     * two-second minimum.
     */
    private long recordStartTime;

    @Override
    public void getTokenSuccess(XiaoBeiTokenBean xiaoBeiTokenBean) {
        // Second step of the agent chain that changeSearchType starts with getToken: the token is
        // validated next.
        mAssistantPresenter.appValidate(xiaoBeiTokenBean);
    }

    @Override
    public void getValidateResult(AssistantValidateBean assistantValidateBean) {
        // Third step: after validation the agent list is requested; the response contents are not
        // read here.
        mAssistantPresenter.getAgentList();

    }

    @Override
    public void getAgentListSuccess(List<AgentBean> list) {
        // The list is emptied and refilled, then handed to the adapter again, so repeated loads
        // replace agents instead of adding to them.
        if (mAgentList == null) {
            mAgentList = new ArrayList<>();
        }
        mAgentList.clear();
        mAgentList.addAll(list);
        mAgentAdapter.setData(mAgentList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    private void setAgentName(AgentBean agent) {
        // Passing null leaves agent mode. It hides the name label, switches to general mode and
        // clears the field. Clearing the field runs the text watcher with no active agent, which
        // shows the history again.
        mActivationAgent = agent;
        if (agent == null) {
            mAgentNameTV.setText("");
            mAgentNameRootFL.setVisibility(View.GONE);
            changeSearchType(SEARCH_TYPE_GENERAL);
            searchET.setText("");
        } else {
            mAgentNameTV.setText(agent.getName());
            mAgentNameRootFL.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mode values stored in mSearchType; the editor action, the delete key and the text watcher
     * all branch on them.
     */
    private final int SEARCH_TYPE_GENERAL = 1;

    private final int SEARCH_TYPE_AGENT = 2;

    private int mSearchType = SEARCH_TYPE_GENERAL;

    private void changeSearchType(int toType) {
        // The mode is stored before the views change, so text-watcher calls caused by later
        // setText calls see the new mode.
        mSearchType = toType;

        switch (toType) {
            case SEARCH_TYPE_GENERAL:
                mAgentRootLL.setVisibility(View.GONE);
                mSearchRootLL.setVisibility(View.VISIBLE);
                // The hint is set only for general mode; the agent case leaves the current hint in
                // place.
                searchET.setHint("搜索、输入空格或@选择技能");
                break;
            case SEARCH_TYPE_AGENT:
                // Each switch to agent mode replaces the active agent with a new empty AgentBean.
                // getToken then starts the token, validation and agent-list chain that ends in
                // getAgentListSuccess.
                mActivationAgent = new AgentBean();
                mAgentRootLL.setVisibility(View.VISIBLE);
                mSearchRootLL.setVisibility(View.GONE);
                mAssistantPresenter.getToken();
                break;
            default:
                break;
        }
    }

}
