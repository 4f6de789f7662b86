/*
 * Binds a chat list in which each AssistantMessageBean appears as either a user row (type 0) or an
 * assistant row (type 1). A full bind goes through convert, which fills only the user row's text
 * and name. Assistant rows are driven by string payloads sent with notifyItemChanged: "CONTENT"
 * writes the streamed answer as plain text and hides the extra panels, and "FINISH" renders
 * Markdown, builds the nested location, Markdown, doc and URL lists, and wires the toolbar.
 * "SHOW_DOC" and "UPDATE_TOOL" refresh only the sources panel or the feedback icons. Toolbar taps
 * go to one ItemClickListener, and source links open a web page from the fragment given to the
 * constructor.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataUrlsBean;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantMessageBean;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.markdown.MarkdownUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.dialogplus.DialogPlus;

import io.noties.markwon.Markwon;

import java.util.List;

public class AssistantMessageAdapter extends
        BaseMultiItemQuickAdapter<AssistantMessageBean, BaseViewHolder> {

    /**
     * Read once in the constructor from InfoUtils. A later name change only shows in adapters
     * created after it.
     */
    private String userName;
    /**
     * Called from the toolbar click lambdas without a null check, so it must be set before a
     * toolbar icon on a finished row is tapped; otherwise the tap throws NullPointerException.
     */
    private AssistantMessageAdapter.ItemClickListener itemClickListener;
    /**
     * Used only as the origin passed to OpenActivityManager.opens when a source link is tapped.
     */
    private final BaseV2Fragment mBaseFragment;

    private DialogPlus mLocationDialog;


    /**
     * Has the same effect as setOnItemClickListener; whichever setter is called last wins.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Registers layouts for view types 0 and 1. The library reads each bean's item type to choose
     * the layout, so a bean reporting any other type has no registered layout.
     */
    public AssistantMessageAdapter(BaseV2Fragment baseV2Fragment, List<AssistantMessageBean> data) {
        super(data);
        this.mBaseFragment = baseV2Fragment;
        addItemType(0, R.layout.item_assistant_chat_user);
        addItemType(1, R.layout.item_assistant_chat_assistant);
        userName = InfoUtils.getUserInfoBean().getName();
    }

    /**
     * With no payloads this falls back to the full bind path (convert). Otherwise each payload
     * string is handled in list order, so several merged notifications for one row all apply, the
     * later ones on top of the earlier ones.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);

        AssistantMessageBean messageBean = getItem(position);

        // The payload branches below look up only assistant-layout view ids and read this content,
        // so payload notifications are meant for assistant rows.
        AssistantChatDataBean assistantChatContent = messageBean.getAssistantContent();

        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // All views are fetched once before the loop so every payload case in this pass reuses
            // them.
            AppCompatTextView itemAssistantContentTv = holder.getView(R.id.assistant_item_assistant_content_tv);
            ProgressBar itemAssistantPb = holder.getView(R.id.assistant_item_assistant_pb);
            LinearLayout itemAssistantToolLl = holder.getView(R.id.assistant_item_assistant_tool_ll);
            LinearLayout itemAssistantLocationRootLl = holder.getView(R.id.assistant_item_assistant_location_root_ll);
            RecyclerView itemAssistantLocationRv = holder.getView(R.id.assistant_item_assistant_location_rv);
            RecyclerView itemAssistantMarkdownRv = holder.getView(R.id.assistant_item_assistant_markdown_rv);
            LinearLayout itemAssistantDocRootLl = holder.getView(R.id.assistant_item_assistant_doc_root_ll);
            LinearLayout itemAssistantDocCountLl = holder.getView(R.id.assistant_item_assistant_doc_count_ll);
            AppCompatTextView itemAssistantDocCountTv = holder.getView(R.id.assistant_item_assistant_doc_count_tv);
            AppCompatImageView itemAssistantDocCountIv = holder.getView(R.id.assistant_item_assistant_doc_count_iv);

            LinearLayout itemAssistantUrlDocLl = holder.getView(R.id.assistant_item_assistant_url_doc_ll);
            RecyclerView itemAssistantUrlRv = holder.getView(R.id.assistant_item_assistant_url_rv);
            AppCompatImageView itemAssistantCopyIv = holder.getView(R.id.assistant_item_assistant_copy_iv);
            AppCompatImageView itemAssistantReloadIv = holder.getView(R.id.assistant_item_assistant_reload_iv);
            AppCompatImageView itemAssistantLikeIv = holder.getView(R.id.assistant_item_assistant_like_iv);
            AppCompatImageView itemAssistantUnlikeIv = holder.getView(R.id.assistant_item_assistant_unlike_iv);

            for (Object payload : payloads) {
                switch (payload.toString()) {
                    case "CONTENT":
                        //设置没人流式输出结果到tv，以为是每次添加一次返回，因此只需要设置文本就行了
                        itemAssistantContentTv.setText(assistantChatContent.getAnswer());

                        //默认显示loading
                        itemAssistantPb.setVisibility(View.VISIBLE);
                        // Each CONTENT pass resets the row so that only the text and the progress
                        // bar show while the answer streams. The rich panels are turned back on
                        // only by a later FINISH.
                        itemAssistantToolLl.setVisibility(View.GONE);

                        //默认关闭地点
                        itemAssistantLocationRootLl.setVisibility(View.GONE);

                        //默认关闭markdown
                        itemAssistantMarkdownRv.setVisibility(View.GONE);

                        //默认关闭doc
                        itemAssistantDocRootLl.setVisibility(View.GONE);

                        //默认关闭url_doc
                        itemAssistantUrlDocLl.setVisibility(View.GONE);
                        break;
                    // Replaces the plain text written by CONTENT with the Markdown-rendered answer
                    // and rebuilds every nested adapter from the current content, so a repeated
                    // FINISH reflects the latest lists.
                    case "FINISH":
                        //获取分隔好的markdown
                        Markwon markwon = MarkdownUtil.getInstance(mContext).getMarkwon();
                        TextView bodyTextView = holder.getView(R.id.assistant_item_assistant_content_tv);


                        markwon.setMarkdown(bodyTextView, assistantChatContent.getAnswer());

                        //回复完成或已停止时显示工具栏
                        if (messageBean.getAssistantContent().isFinish() || messageBean.getAssistantContent().isStop()) {
                            itemAssistantPb.setVisibility(View.GONE);
                            itemAssistantToolLl.setVisibility(View.VISIBLE);
                        } else {
                            itemAssistantPb.setVisibility(View.VISIBLE);
                            itemAssistantToolLl.setVisibility(View.GONE);
                        }

                        //地点事件
                        if (messageBean.getAssistantContent().isFinish() && !assistantChatContent.getLocationList().isEmpty()) {
                            itemAssistantLocationRootLl.setVisibility(View.VISIBLE);
                        } else {
                            itemAssistantLocationRootLl.setVisibility(View.GONE);
                        }
                        // The adapter is attached even when the panel is hidden, so the list is
                        // already in place if a later FINISH shows it.
                        AssistantMessageLocationAdapter locationAdapter =
                                new AssistantMessageLocationAdapter(assistantChatContent.getLocationList());
                        itemAssistantLocationRv.setAdapter(locationAdapter);


                        //流程图事件
                        if (messageBean.getAssistantContent().isFinish() && !assistantChatContent.getMarkdownList().isEmpty()) {
                            itemAssistantMarkdownRv.setVisibility(View.VISIBLE);
                        } else {
                            itemAssistantMarkdownRv.setVisibility(View.GONE);
                        }
                        AssistantMessageMarkdownAdapter markdownAdapter =
                                new AssistantMessageMarkdownAdapter(assistantChatContent.getMarkdownList());

                        itemAssistantMarkdownRv.setAdapter(markdownAdapter);

                        //文档来源
                        if (messageBean.getAssistantContent().isFinish() && (!assistantChatContent.getDocList().isEmpty() || !assistantChatContent.getUrlList().isEmpty())) {
                            itemAssistantDocRootLl.setVisibility(View.VISIBLE);
                        } else {
                            itemAssistantDocRootLl.setVisibility(View.GONE);
                        }
                        // Shows the combined source count; for example, 2 docs and 3 URLs give
                        // "5". Adding "" makes the sum a String, which matters because
                        // setText(int) would treat the number as a resource id.
                        itemAssistantDocCountTv.setText(assistantChatContent.getDocList().size() + assistantChatContent.getUrlList().size() + "");


                        AssistantMessageUrlAdapter urlAdapter = new AssistantMessageUrlAdapter(assistantChatContent.getUrlList());
                        //链接事件
                        urlAdapter.setItemClickListener((int position1, AssistantChatDataUrlsBean assistantMessageDocBean1) -> {
                            InformationServiceItemBean commonAppBean = new InformationServiceItemBean();
                            commonAppBean.setPortletHref(assistantMessageDocBean1.getUrl());
                            commonAppBean.setPortletName(assistantMessageDocBean1.getPageName());

                            Bundle bundle = new Bundle();
                            bundle.clear();
                            bundle.putSerializable("module", commonAppBean);

                            //启动新的启动
                            OpenActivityManager.opens(mBaseFragment, bundle, "cn.edu.belriza.PKUAndroid.SimpleWeb");
                        });
                        itemAssistantUrlRv.setAdapter(urlAdapter);
                        AssistantMessageDocAdapter docAdapter = new AssistantMessageDocAdapter(assistantChatContent.getDocList());

                        RecyclerView docRv = holder.getView(R.id.assistant_item_assistant_doc_rv);

                        docRv.setAdapter(docAdapter);
                        //文档来源隐藏与显示
                        if (assistantChatContent.isShowUrlDocAll()) {
                            itemAssistantUrlDocLl.setVisibility(View.VISIBLE);
                            itemAssistantDocCountIv.setImageResource(R.drawable.ic_up);
                        } else {
                            itemAssistantUrlDocLl.setVisibility(View.GONE);
                            itemAssistantDocCountIv.setImageResource(R.drawable.ic_down);
                        }
                        // Flips the flag and notifies with the SHOW_DOC payload.
                        itemAssistantDocCountLl.setOnClickListener(v -> {
                            //设置显示与隐藏
                            assistantChatContent.setShowUrlDocAll(!assistantChatContent.isShowUrlDocAll());

                            // The position is read at click time, so it is the row's current index
                            // even if items were inserted above. The SHOW_DOC payload refreshes
                            // only the panel without rebuilding the nested adapters.
                            notifyItemChanged(holder.getAdapterPosition(), "SHOW_DOC");
                        });
                        //复制
                        itemAssistantCopyIv.setOnClickListener(v -> {
                            // Each of the four toolbar icons passes itself as the view, which is
                            // how the listener tells copy, reload, like and unlike apart.
                            itemClickListener.onItemClick(itemAssistantCopyIv, holder.getAdapterPosition(), messageBean, assistantChatContent);
                        });

                        //重启
                        itemAssistantReloadIv.setOnClickListener(v -> {
                            itemClickListener.onItemClick(itemAssistantReloadIv, holder.getAdapterPosition(), messageBean, assistantChatContent);
                        });

                        //点赞
                        itemAssistantLikeIv.setOnClickListener(v -> {
                            itemClickListener.onItemClick(itemAssistantLikeIv, holder.getAdapterPosition(), messageBean, assistantChatContent);
                        });
                        //取消点赞
                        itemAssistantUnlikeIv.setOnClickListener(v -> {
                            itemClickListener.onItemClick(itemAssistantUnlikeIv, holder.getAdapterPosition(), messageBean, assistantChatContent);
                        });

                        //默认没有反馈
                        switch (assistantChatContent.getFeedBackType()) {
                            case "0":
                                itemAssistantLikeIv.setColorFilter(Color.parseColor("#A4A4BD"), PorterDuff.Mode.SRC_IN);
                                itemAssistantUnlikeIv.setColorFilter(Color.parseColor("#A4A4BD"), PorterDuff.Mode.SRC_IN);
                                break;
                            case "1":
                                itemAssistantUnlikeIv.setColorFilter(Color.parseColor("#8F000B"), PorterDuff.Mode.SRC_IN);
                                break;
                            case "2":
                                itemAssistantLikeIv.setColorFilter(Color.parseColor("#8F000B"), PorterDuff.Mode.SRC_IN);
                                break;
                        }
                        break;
                    // Toggles only the sources panel and its arrow icon (ic_up when expanded,
                    // ic_down when collapsed), leaving the nested lists and the text untouched.
                    case "SHOW_DOC":
                        if (assistantChatContent.isShowUrlDocAll()) {
                            itemAssistantUrlDocLl.setVisibility(View.VISIBLE);
                            itemAssistantDocCountIv.setImageResource(R.drawable.ic_up);
                        } else {
                            itemAssistantUrlDocLl.setVisibility(View.GONE);
                            itemAssistantDocCountIv.setImageResource(R.drawable.ic_down);
                        }
                        break;
                    // Re-tints both feedback icons in every case. For example, "2" gives like
                    // #8F000B and unlike #A4A4BD, so switching from "1" to "2" clears the earlier
                    // tint.
                    case "UPDATE_TOOL":
                        //默认没有反馈
                        switch (assistantChatContent.getFeedBackType()) {
                            case "0":
                                itemAssistantLikeIv.setColorFilter(Color.parseColor("#A4A4BD"), PorterDuff.Mode.SRC_IN);
                                itemAssistantUnlikeIv.setColorFilter(Color.parseColor("#A4A4BD"), PorterDuff.Mode.SRC_IN);
                                break;
                            case "1":
                                itemAssistantLikeIv.setColorFilter(Color.parseColor("#A4A4BD"), PorterDuff.Mode.SRC_IN);
                                itemAssistantUnlikeIv.setColorFilter(Color.parseColor("#8F000B"), PorterDuff.Mode.SRC_IN);
                                break;
                            case "2":
                                itemAssistantUnlikeIv.setColorFilter(Color.parseColor("#A4A4BD"), PorterDuff.Mode.SRC_IN);
                                itemAssistantLikeIv.setColorFilter(Color.parseColor("#8F000B"), PorterDuff.Mode.SRC_IN);
                                break;
                        }
                        break;
                    // Takes no action for this payload. Payload strings that match no case are
                    // ignored as well, since the switch has no default.
                    case "ADD_NEW":
                        break;

                }
            }
        }
    }

    /**
     * For user rows this sets the question title and the stored user name. Assistant rows get
     * their text, panels and toolbar from the payload cases in onBindViewHolder.
     */
    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssistantMessageBean chatsRecordModel) {
        if (holder.getItemViewType() == 0) {
            holder.setText(R.id.assistant_item_assistant_content_tv, chatsRecordModel.getUserContent().getTitle());
            holder.setText(R.id.assistant_item_assistant_user_name_tv, this.userName);
        } else if (holder.getItemViewType() == 1) {
            AssistantChatDataBean assistantChatContent = chatsRecordModel.getAssistantContent();


        }
    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * One callback serves all four toolbar icons. The view argument identifies the action, and
     * both the message and its assistant content are passed so the receiver can act on either.
     */
    public interface ItemClickListener {
        void onItemClick(View view, int position, AssistantMessageBean messageBean, AssistantChatDataBean assistantChatContent);
    }

}
