/*
 * Shows the markdown documents of an assistant reply as collapsible cards on top of AppAdapter,
 * with the same layout and behaviour as AssistantMessageMarkdownAdapter. Each holder looks up its
 * views once. onBindView renders the markdown, sets the title and applies the bean's showAll flag.
 * Any of the three views flips the flag on the bean and requests a rebind of that position, which
 * makes onBindView run again with the new flag.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataMarkdownsBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.utils.markdown.MarkdownUtil;

import java.util.List;

public class AssistantMessageMarkdownV2Adapter extends AppAdapter<AssistantChatDataMarkdownsBean> {

    public AssistantMessageMarkdownV2Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder();
    }

    /**
     * Views are found once in the constructor, so each bind only updates content and listeners.
     */
    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatTextView titleCheckTV;
        private final AppCompatTextView titleTV;
        private final AppCompatTextView contentTV;

        private ViewHolder() {
            super(R.layout.item_assistant_chat_assistant_item_markdown);

            titleCheckTV = findViewById(R.id.title_check_tv);
            titleTV = findViewById(R.id.title_tv);
            contentTV = findViewById(R.id.content_tv);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            // Fetched from the outer adapter by position on every bind, so recycled holders pick
            // up the new row's bean.
            AssistantChatDataMarkdownsBean item = AssistantMessageMarkdownV2Adapter.this.getItem(position);
            MarkdownUtil.getInstance(getContext()).getMarkwon().setMarkdown(contentTV, item.getContent());

            // For example "notes.md" becomes "notes"; a name without ".md" is shown unchanged.
            titleTV.setText(item.getFilename().contains(".md") ? item.getFilename().replace(".md", "") : item.getFilename());
            if (item.showAll){
                contentTV.setVisibility(View.VISIBLE);
                titleCheckTV.setText("收起");
            } else {
                contentTV.setVisibility(View.GONE);
                titleCheckTV.setText("查看");
            }
            titleTV.setOnClickListener((v)->{
                item.setShowAll(!item.isShowAll());
                // Uses the position captured at bind time; the rebind it triggers reads the
                // flipped flag and swaps visibility and the toggle label.
                notifyItemChanged(position);
            });
            titleCheckTV.setOnClickListener((v)->{
                item.setShowAll(!item.isShowAll());
                notifyItemChanged(position);
            });
            contentTV.setOnClickListener((v)->{
                item.setShowAll(!item.isShowAll());
                notifyItemChanged(position);
            });

        }
    }

}
