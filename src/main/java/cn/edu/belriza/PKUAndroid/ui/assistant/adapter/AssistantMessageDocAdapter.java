/*
 * Lists the source documents attached to an answer. Each row switches between a collapsed form
 * showing the title and owner texts and an expanded form showing the Markdown-rendered content.
 * The state lives in each bean's show flag: tapping any of the three texts flips it and calls
 * notifyItemChanged, which runs convert again to apply the new visibility.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataDocsBean;
import cn.edu.belriza.PKUAndroid.utils.markdown.MarkdownUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.noties.markwon.Markwon;

import java.util.List;

public class AssistantMessageDocAdapter extends
        BaseMultiItemQuickAdapter<AssistantChatDataDocsBean, BaseViewHolder> {


    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public AssistantMessageDocAdapter(List<AssistantChatDataDocsBean> data) {
        super(data);
        // Only view type 0 has a layout, so beans must report type 0 for convert to fill them.
        addItemType(0, R.layout.item_assistant_chat_assistant_item_doc);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssistantChatDataDocsBean assistantMessageDocBean) {
        if (holder.getItemViewType() == 0) {
            LinearLayout itemRootLl = holder.getView(R.id.assistant_example_root_ll);
            AppCompatTextView itemTitleTv = holder.getView(R.id.title_tv);
            AppCompatTextView itemOwnerTv = holder.getView(R.id.owner_tv);
            AppCompatTextView itemContentTv = holder.getView(R.id.content_tv);
            // The title text and the expanded body both come from getContent; the title shows it
            // as plain text and the body as parsed Markdown.
            itemTitleTv.setText(assistantMessageDocBean.getContent());
            itemOwnerTv.setText(assistantMessageDocBean.getOwner());

            // Markdown is rendered on every bind, even while the body is hidden, so a toggle only
            // has to switch visibility.
            Markwon markwon = MarkdownUtil.getInstance(mContext).getMarkwon();
            markwon.setMarkdown(itemContentTv, assistantMessageDocBean.getContent());
            // show=true means expanded: title and owner hidden, content visible.
            if (assistantMessageDocBean.isShow()){
                itemTitleTv.setVisibility(View.GONE);
                itemOwnerTv.setVisibility(View.GONE);
                itemContentTv.setVisibility(View.VISIBLE);
            }else{
                itemTitleTv.setVisibility(View.VISIBLE);
                itemOwnerTv.setVisibility(View.VISIBLE);
                itemContentTv.setVisibility(View.GONE);
            }
            itemTitleTv.setOnClickListener(v -> {
                assistantMessageDocBean.setShow(!assistantMessageDocBean.isShow());
                // The position is read at click time, so the notification reaches the row's
                // current index even after items above it change.
                notifyItemChanged(holder.getAdapterPosition());
            });
            itemOwnerTv.setOnClickListener(v -> {
                assistantMessageDocBean.setShow(!assistantMessageDocBean.isShow());
                notifyItemChanged(holder.getAdapterPosition());
            });
            itemContentTv.setOnClickListener(v -> {
                assistantMessageDocBean.setShow(!assistantMessageDocBean.isShow());
                notifyItemChanged(holder.getAdapterPosition());
            });
        }
    }

    public interface ItemClickListener {
        void onItemClick(int position, AssistantChatDataDocsBean assistantMessageDocBean);
    }
}
