/*
 * Renders a chat conversation as a list, building either a user bubble or an assistant answer row
 * for each message. The assistant row shows the answer as plain text with a progress bar while it
 * streams. Once the message is marked finished, it renders the answer as Markdown and reveals
 * nested lists for markdown blocks, locations and document/URL references, plus a like/unlike
 * toolbar. A bind with no payloads rebuilds the whole row through setFinish and setFeedbackUi. A
 * bind with payloads, sent through notifyItemChanged, updates only the matching parts. The
 * document expand/collapse state lives in the data bean rather than the holder, so it survives
 * view recycling.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.glide.GlideUtil;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantMessageBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantValidateBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.utils.markdown.MarkdownUtil;

import com.bumptech.glide.request.RequestOptions;

import java.util.List;

/**
 * Binds AssistantMessageBean items. Each row's layout is chosen by the item's own item type, not
 * by its position.
 */
public class AssistantMessageV2Adapter extends AppAdapter<AssistantMessageBean> {

    public static final int ASSISTANT_TYPE_XB = 0; // 小北助手
    public static final int ASSISTANT_TYPE_QT = 1; // 其他助手

    /**
     * Used only to build the URL sub-adapter inside each assistant row.
     */
    private final BaseV2Fragment mBaseFragment;

    /**
     * Supplies the user name shown in user rows. It is read when each user holder is constructed,
     * not on each bind, so every user row shows the same header.
     */
    private final AssistantValidateBean mAssistantValidateBean;

    /**
     * Set only in the constructor and read on every assistant bind to pick the avatar and name
     * source.
     */
    private int mAssistantType;

    public AssistantMessageV2Adapter(Context context, BaseV2Fragment baseFragment, AssistantValidateBean validateBean, int assistantType) {
        super(context);
        this.mBaseFragment = baseFragment;
        this.mAssistantValidateBean = validateBean;
        this.mAssistantType = assistantType;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is delegated to the bean. Its value must be USER_TYPE or ASSISTANT_TYPE
        // for onCreateViewHolder to build a holder; any other value goes to the default branch,
        // which returns null.
        return getItem(position).getItemType();
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int itemType) {
        switch (itemType) {
            // 用户
            case AssistantMessageBean.USER_TYPE:
                return new UserViewHolder();
            // 助手
            case AssistantMessageBean.ASSISTANT_TYPE:
                return new AssistantViewHolder();
            default:break;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the adapter position itself, so an item's id changes whenever items are
        // inserted or removed before it.
        return position;
    }

    //用户消息
    private final class UserViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final LinearLayout mUserRootLL; // 根部局
        private final AppCompatTextView mUserNameTV; // 名字
        private final AppCompatTextView mAppellationTV; // 称谓
        private final AppCompatTextView mContentTV; // 会话内容

        private UserViewHolder() {
            super(R.layout.item_assistant_chat_user);
            mUserRootLL = findViewById(R.id.assistant_item_assistant_user_root_ll);
            mUserNameTV = findViewById(R.id.assistant_item_assistant_user_name_tv);
            mAppellationTV = findViewById(R.id.assistant_item_assistant_user_appellation_tv);
            mContentTV = findViewById(R.id.assistant_item_assistant_content_tv);
            // TextUtils.isEmpty covers both null and "". In either case the header row is hidden.
            // For a name such as "AB", the name view shows "AB" and the appellation shows
            // substring(1) = "B". A one-character name leaves the appellation empty.
            if (!TextUtils.isEmpty(mAssistantValidateBean.getName())) {
                mUserRootLL.setVisibility(View.VISIBLE);
                mUserNameTV.setText(mAssistantValidateBean.getName());
                if (mAssistantValidateBean.getName().length() > 1) {
                    mAppellationTV.setText(mAssistantValidateBean.getName().substring(1));
                } else {
                    mAppellationTV.setText("");
                }

            } else {
                mUserRootLL.setVisibility(View.GONE);
            }
        }


        @Override
        public void onBindView(int position, List<Object> payloads) {
            AssistantMessageBean item = getItem(position);

            // Only the message text varies per bind. It is the title of the user content.
            mContentTV.setText(item.getUserContent().getTitle());
        }
    }

    //助手信息
    private final class AssistantViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final LinearLayout locationRootLL; // 位置根部

        private final AppCompatTextView nameTV; //名字
        private final AppCompatImageView logoIV; //logo

        private final RecyclerView markdownRV;
        private final AssistantMessageMarkdownV2Adapter messageMarkdownAdapter;

        private final LinearLayout docRootLL;
        private final LinearLayout toolLL;
        private final AppCompatTextView contentTV;

        private final RecyclerView locationRV;
        private final AssistantMessageLocationV2Adapter locationAdapter;

        private final LinearLayout showDocLL;
        private final AppCompatTextView docCountTV;
        private final AppCompatImageView countIV;

        private final LinearLayout urlDocListRootLL;
        private final RecyclerView urlRV;
        private final AssistantMessageUrlV2Adapter messageUrlAdapter;
        private final RecyclerView docRV;
        private final AssistantMessageDocV2Adapter docAdapter;

        private final AppCompatImageView copyIV;
        private final AppCompatImageView reloadIV;
        private final AppCompatImageView likeIV;
        private final AppCompatImageView unlikeIV;
        private final ProgressBar progressBar;

        /**
         * Each assistant holder creates and owns its own nested adapters. They are refilled with
         * setData whenever setFinish runs for a finished message.
         */
        public AssistantViewHolder() {
            super(R.layout.item_assistant_chat_assistant);

            //markdown内容
            markdownRV = findViewById(R.id.assistant_item_assistant_markdown_rv);
            messageMarkdownAdapter = new AssistantMessageMarkdownV2Adapter(getContext());
            markdownRV.setAdapter(messageMarkdownAdapter);

            docRootLL = findViewById(R.id.assistant_item_assistant_doc_root_ll);
            toolLL = findViewById(R.id.assistant_item_assistant_tool_ll);
            contentTV = findViewById(R.id.assistant_item_assistant_content_tv);

            locationRootLL = findViewById(R.id.assistant_item_assistant_location_root_ll);
            locationRV = findViewById(R.id.assistant_item_assistant_location_rv);
            locationAdapter = new AssistantMessageLocationV2Adapter(getContext());
            locationRV.setAdapter(locationAdapter);

            showDocLL = findViewById(R.id.assistant_item_assistant_doc_count_ll);
            docCountTV = findViewById(R.id.assistant_item_assistant_doc_count_tv);
            countIV = findViewById(R.id.assistant_item_assistant_doc_count_iv);

            urlDocListRootLL = findViewById(R.id.assistant_item_assistant_url_doc_ll);
            urlRV = findViewById(R.id.assistant_item_assistant_url_rv);
            messageUrlAdapter = new AssistantMessageUrlV2Adapter(
                    getContext(),
                    mBaseFragment
            );
            urlRV.setAdapter(messageUrlAdapter);
            docRV = findViewById(R.id.assistant_item_assistant_doc_rv);
            docAdapter = new AssistantMessageDocV2Adapter(getContext());
            docRV.setAdapter(docAdapter);

            //底部工具栏
            copyIV = findViewById(R.id.assistant_item_assistant_copy_iv);
            reloadIV = findViewById(R.id.assistant_item_assistant_reload_iv);
            likeIV = findViewById(R.id.assistant_item_assistant_like_iv);
            unlikeIV = findViewById(R.id.assistant_item_assistant_unlike_iv);
            progressBar = findViewById(R.id.assistant_item_assistant_pb);

            nameTV = findViewById(R.id.chat_name_tv);
            logoIV = findViewById(R.id.chat_logo_iv);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            AssistantMessageBean item = getItem(position);
            AssistantChatDataBean assistantChatDataBean = item.getAssistantContent();
            // The avatar and name are applied on every bind, whether full or partial. For QT, the
            // avatar is loaded from the message's URL with a fallback drawable on error, and the
            // name is cleared.
            switch (mAssistantType) {
                case ASSISTANT_TYPE_XB:
                    logoIV.setImageResource(R.drawable.ic_avatar_xb);
                    nameTV.setText(getString(R.string.agent_string_xiaobei));
                    break;
                case ASSISTANT_TYPE_QT:
                    GlideUtil.loadCustomizationImg(logoIV, new RequestOptions().error(R.drawable.agent_search), assistantChatDataBean.getAvatarUrl());
                    nameTV.setText("");
                    break;
            }
            // Empty payloads means a full bind of a new or recycled holder. Otherwise each payload
            // string selects a partial update.
            if (payloads.isEmpty()) {
                // 全量更新
                setFinish(assistantChatDataBean, position);
                //反馈
                setFeedbackUi(assistantChatDataBean);
            } else {
                //进度状态更新
                for (Object object : payloads) {
                    // Every payload first makes the row visible, which undoes a hide from an
                    // earlier ADD_NEW payload. An ADD_NEW payload then hides the row again within
                    // the same pass.
                    getItemView().setVisibility(View.VISIBLE);
                    switch (object.toString()) {
                        case AssistantMessageBean.UPDATE_TYPE_SHOW_DOC:
                            // This branch touches only the list container and the arrow icon: up
                            // when expanded, down when collapsed. The nested data set by setFinish
                            // stays as it is.
                            if (assistantChatDataBean.isShowUrlDocAll()) {
                                urlDocListRootLL.setVisibility(View.VISIBLE);
                                countIV.setImageResource(R.drawable.ic_up);
                            } else {
                                urlDocListRootLL.setVisibility(View.GONE);
                                countIV.setImageResource(R.drawable.ic_down);
                            }
                            break;
                        case AssistantMessageBean.UPDATE_TYPE_UPDATE_TOOL:
                            setFeedbackUi(assistantChatDataBean);
                            break;
                        // A streaming chunk. The partial answer is shown as plain text with the
                        // spinner, and every finished-only section is hidden until a FINISH
                        // payload or a full bind arrives.
                        case AssistantMessageBean.UPDATE_TYPE_CONTENT:
                            contentTV.setText(assistantChatDataBean.getAnswer());
                            progressBar.setVisibility(View.VISIBLE);
                            toolLL.setVisibility(View.GONE);
                            locationRootLL.setVisibility(View.GONE);
                            markdownRV.setVisibility(View.GONE);
                            docRootLL.setVisibility(View.GONE);
                            urlDocListRootLL.setVisibility(View.GONE);
                            break;
                        case AssistantMessageBean.UPDATE_TYPE_FINISH:
                            setFinish(assistantChatDataBean, position);
                            break;
                        case AssistantMessageBean.UPDATE_TYPE_ADD_NEW: //新增item，只显示气泡
                            getItemView().setVisibility(View.GONE);
                            break;

                    }
                }
                // Feedback tints are reapplied once after all payloads are processed, whatever
                // their type.
                setFeedbackUi(assistantChatDataBean);
            }
        }

        //根据消息体内容更新ui
        private void setFeedbackUi(AssistantChatDataBean assistantChatDataBean) {
            // The chosen icon is tinted dark red and the other grey. A feedback type matching none
            // of the three cases leaves both tints as they were.
            switch (assistantChatDataBean.getFeedBackType()) {
                case AssistantChatDataBean.FEEDBACK_TYPE_DEFAULT:
                    likeIV.setColorFilter(Color.parseColor("#A4A4BD"), android.graphics.PorterDuff.Mode.SRC_IN);
                    unlikeIV.setColorFilter(Color.parseColor("#A4A4BD"), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
                case AssistantChatDataBean.FEEDBACK_TYPE_BAD:
                    unlikeIV.setColorFilter(Color.parseColor("#8F000B"), android.graphics.PorterDuff.Mode.SRC_IN);
                    likeIV.setColorFilter(Color.parseColor("#A4A4BD"), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
                case AssistantChatDataBean.FEEDBACK_TYPE_GOOD:
                    likeIV.setColorFilter(Color.parseColor("#8F000B"), android.graphics.PorterDuff.Mode.SRC_IN);
                    unlikeIV.setColorFilter(Color.parseColor("#A4A4BD"), android.graphics.PorterDuff.Mode.SRC_IN);
                    break;
            }
        }

        /**
         * Derives the whole visible state of the row from the bean. It runs on a full bind and on
         * a FINISH payload, so each section sets both its visible and its hidden branch.
         */
        private void setFinish(AssistantChatDataBean assistantChatDataBean, int position) {
            //文档
            if (assistantChatDataBean.isShowUrlDocAll()) {
                urlDocListRootLL.setVisibility(View.VISIBLE);
                countIV.setImageResource(R.drawable.ic_up);
            } else {
                urlDocListRootLL.setVisibility(View.GONE);
                countIV.setImageResource(R.drawable.ic_down);
            }

            //正文
            if (assistantChatDataBean.isFinish()) {
                MarkdownUtil.getInstance(getContext())
                        .getMarkwon()
                        .setMarkdown(contentTV, assistantChatDataBean.getAnswer());
                progressBar.setVisibility(View.GONE);
                if (assistantChatDataBean.isShowTools()) {
                    toolLL.setVisibility(View.VISIBLE);
                } else {
                    toolLL.setVisibility(View.GONE);
                }
            } else {
                contentTV.setText(assistantChatDataBean.getAnswer());
                progressBar.setVisibility(View.VISIBLE);
                toolLL.setVisibility(View.GONE);
            }

            //文档url列表
            if (assistantChatDataBean.isFinish() && (!assistantChatDataBean.getDocList().isEmpty() || !assistantChatDataBean.getUrlList().isEmpty())) {
                messageUrlAdapter.setData(assistantChatDataBean.getUrlList());
                docAdapter.setData(assistantChatDataBean.getDocList());
                docCountTV.setText("");
                docCountTV.setText("" + (assistantChatDataBean.getDocList().size() + assistantChatDataBean.getUrlList().size()));
                docRootLL.setVisibility(View.VISIBLE);
            } else {
                docRootLL.setVisibility(View.GONE);
            }

            // The markdown block list is filled and shown only after the message finishes and has
            // blocks. Otherwise it stays hidden.
            if (assistantChatDataBean.isFinish() && !assistantChatDataBean.getMarkdownList().isEmpty()) {
                messageMarkdownAdapter.setData(assistantChatDataBean.getMarkdownList());
                markdownRV.setVisibility(View.VISIBLE);
            } else {
                markdownRV.setVisibility(View.GONE);
            }

            // Locations follow the same rule: shown only for a finished message with a non-empty
            // list.
            if (assistantChatDataBean.isFinish() && !assistantChatDataBean.getLocationList().isEmpty()) {
                locationAdapter.setData(assistantChatDataBean.getLocationList());
                locationRootLL.setVisibility(View.VISIBLE);
            } else {
                locationRootLL.setVisibility(View.GONE);
            }

            // 展开/收起文档与链接列表
            showDocLL.setOnClickListener(v -> {
                assistantChatDataBean.setShowUrlDocAll(!assistantChatDataBean.isShowUrlDocAll());
                AssistantMessageV2Adapter.this.notifyItemChanged(position, AssistantMessageBean.UPDATE_TYPE_SHOW_DOC);
            });
        }
    }

}
