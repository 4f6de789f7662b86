/*
 * Shows each example problem's content in an item_assistant_chat_example_item row under view type
 * 0. A tap anywhere on the row is reported to the listener registered through
 * setItemClickListener.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import androidx.annotation.NonNull;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantExampleProblemItemBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AssistantExampleAdapter extends BaseMultiItemQuickAdapter<AssistantExampleProblemItemBean, BaseViewHolder> {

    public AssistantExampleAdapter(List<AssistantExampleProblemItemBean> data) {
        super(data);
        // Type 0 is the only layout registered and the only case convert fills.
        addItemType(0, R.layout.item_assistant_chat_example_item);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private ItemClickListener itemClickListener;

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssistantExampleProblemItemBean item) {
        switch (holder.getItemViewType()) {
            case 0:
                holder.setText(R.id.item_assistant_example_item_title, item.getContent());
                // The whole row is clickable. The listener is read at tap time, so it can be set
                // after rows are bound. Taps made while no listener is set are ignored.
                holder.itemView.setOnClickListener(view -> {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(item);
                    }
                });
                break;
            default:
                break;
        }
    }

    public interface ItemClickListener {
        void onItemClick(AssistantExampleProblemItemBean item);
    }
}
