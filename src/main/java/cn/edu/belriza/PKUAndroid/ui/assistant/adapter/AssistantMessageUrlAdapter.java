/*
 * Shows the links attached to an assistant reply as rows with a page name and an owner, using
 * BaseMultiItemQuickAdapter with the single type 0. Taps on a row are not handled here. They are
 * passed to the ItemClickListener given through setItemClickListener, together with the row's
 * position and bean.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataUrlsBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class AssistantMessageUrlAdapter extends BaseMultiItemQuickAdapter<AssistantChatDataUrlsBean, BaseViewHolder> {

    public interface ItemClickListener {
        void onItemClick(int position, AssistantChatDataUrlsBean assistantChatDataUrlsBean);
    }

    private ItemClickListener itemClickListener;

    public AssistantMessageUrlAdapter(List<AssistantChatDataUrlsBean> data) {
        super(data);
        // Only type 0 is registered, and convert binds only that type.
        addItemType(0, R.layout.item_assistant_chat_assistant_item_url);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, AssistantChatDataUrlsBean item) {
        switch (helper.getItemViewType()) {
            case 0:
                AppCompatTextView titleTV = helper.getView(R.id.title_tv);
                AppCompatTextView ownerTV = helper.getView(R.id.owner_tv);

                titleTV.setText(item.getPageName());
                ownerTV.setText(item.getOwner());

                // The whole row is the click target, not just the title or owner text.
                LinearLayout rootLL = helper.getView(R.id.item_assistant_assistant_item_url_root_ll);

                rootLL.setOnClickListener((v)->{
                    // setItemClickListener must have been called before any tap, since the
                    // listener is invoked without a check. The position is read at tap time.
                    itemClickListener.onItemClick(helper.getAdapterPosition(), item);
                });
                break;

            default:
                break;
        }
    }
}
