/*
 * Shows the markdown documents attached to an assistant reply as collapsible cards, using
 * BaseMultiItemQuickAdapter with a single registered type, 0. convert renders the body through the
 * shared Markwon instance, takes the title from the filename and shows or hides the body according
 * to the bean's showAll flag. Tapping the title, the toggle label or the body flips that flag and
 * asks for the row to be rebound. That rebind runs convert again, which reads the new flag.
 * Because the flag lives on the bean, the expanded state survives view recycling.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataMarkdownsBean;
import cn.edu.belriza.PKUAndroid.utils.markdown.MarkdownUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AssistantMessageMarkdownAdapter extends BaseMultiItemQuickAdapter<AssistantChatDataMarkdownsBean, BaseViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, AssistantChatDataMarkdownsBean assistantChatDataMarkdownsBean);
    }

    private ItemClickListener itemClickListener;

    public AssistantMessageMarkdownAdapter(List<AssistantChatDataMarkdownsBean> data) {
        super(data);
        // convert fills views only for type 0; a row of any other type reaches the default branch
        // and is left as inflated.
        addItemType(0, R.layout.item_assistant_chat_assistant_item_markdown);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AssistantChatDataMarkdownsBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                AppCompatTextView titleCheckTV = helper.getView(R.id.title_check_tv);
                AppCompatTextView titleTV = helper.getView(R.id.title_tv);
                AppCompatTextView contentTV = helper.getView(R.id.content_tv);

                // The markdown is rendered on every bind, even while the body is hidden, so
                // expanding needs nothing beyond the visibility change.
                MarkdownUtil.getInstance(mContext).getMarkwon().setMarkdown(contentTV, item.getContent());

                // replace removes every ".md" in the name; for example "guide.md" is shown as
                // "guide".
                titleTV.setText(item.getFilename().contains(".md") ? item.getFilename().replace(".md", "") : item.getFilename());
                if (item.showAll){
                    contentTV.setVisibility(View.VISIBLE);
                    titleCheckTV.setText("收起");
                } else {
                    contentTV.setVisibility(View.GONE);
                    titleCheckTV.setText("查看");
                }
                titleTV.setOnClickListener((v)->{
                    // All three listeners do the same thing, so a tap anywhere on the card toggles
                    // it.
                    item.setShowAll(!item.isShowAll());
                    // getAdapterPosition is read when the tap happens, so the rebind targets the
                    // row's current position even if rows moved after this bind.
                    notifyItemChanged(helper.getAdapterPosition());
                });
                titleCheckTV.setOnClickListener((v)->{
                    item.setShowAll(!item.isShowAll());
                    notifyItemChanged(helper.getAdapterPosition());
                });
                contentTV.setOnClickListener((v)->{
                    item.setShowAll(!item.isShowAll());
                    notifyItemChanged(helper.getAdapterPosition());
                });
                break;

            default:
                break;
        }
    }
}
