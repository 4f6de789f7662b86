/*
 * Shows the same collapse and expand document rows as AssistantMessageDocAdapter, built on the
 * project's AppAdapter and BaseAdapter instead of the quick-adapter library. The view holder
 * inflates its own layout and binds in onBindView. State is kept in each bean's show flag: a tap
 * flips it and notifyItemChanged makes onBindView apply the new visibility.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataDocsBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.utils.markdown.MarkdownUtil;

import io.noties.markwon.Markwon;

import java.util.List;

public class AssistantMessageDocV2Adapter extends AppAdapter<AssistantChatDataDocsBean> {


    /**
     * The data list is not passed here, so items reach the adapter through the AppAdapter base
     * class after construction.
     */
    public AssistantMessageDocV2Adapter(@NonNull Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder and layout, so viewType has no effect.
        return new AssistantMessageDocV2Adapter.ViewHolder();
    }

    private final class ViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final AppCompatTextView titleTV;
        private final AppCompatTextView ownerTV;
        private final AppCompatTextView contentTV;

        /**
         * The three text views are looked up once here and reused on every bind of this holder.
         */
        private ViewHolder() {
            super(R.layout.item_assistant_chat_assistant_item_doc);

            titleTV = findViewById(R.id.title_tv);
            ownerTV = findViewById(R.id.owner_tv);
            contentTV = findViewById(R.id.content_tv);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            AssistantChatDataDocsBean assistantMessageDocBean = getItem(position);

            //设置显示
            titleTV.setText(assistantMessageDocBean.getContent());
            ownerTV.setText(assistantMessageDocBean.getOwner());
            Markwon markwon = MarkdownUtil.getInstance(getContext()).getMarkwon();
            // The content is rendered as Markdown on every bind, so toggling only switches
            // visibility and never re-renders on tap.
            markwon.setMarkdown(contentTV, assistantMessageDocBean.getContent());

            // show=true means expanded: the content is visible and the title and owner are hidden.
            if (assistantMessageDocBean.isShow()){
                titleTV.setVisibility(View.GONE);
                ownerTV.setVisibility(View.GONE);
                contentTV.setVisibility(View.VISIBLE);
            }else{
                titleTV.setVisibility(View.VISIBLE);
                ownerTV.setVisibility(View.VISIBLE);
                contentTV.setVisibility(View.GONE);
            }

            //点击事件
            titleTV.setOnClickListener(v -> {
                assistantMessageDocBean.setShow(!assistantMessageDocBean.isShow());
                // Notifies the index captured when this row was bound. The rebind it triggers
                // installs fresh listeners that carry the same position.
                notifyItemChanged(position);
            });
            ownerTV.setOnClickListener(v -> {
                assistantMessageDocBean.setShow(!assistantMessageDocBean.isShow());
                notifyItemChanged(position);
            });
            contentTV.setOnClickListener(v -> {
                assistantMessageDocBean.setShow(!assistantMessageDocBean.isShow());
                notifyItemChanged(position);
            });
        }
    }

}
