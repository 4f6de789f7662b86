/*
 * Binds chat messages into a multi-type list. Each ChatMessageBean's item type picks one of three
 * layouts registered in the constructor, and convert fills that layout's views. Types 1 and 2 show
 * only the message text, in right or left bubbles. Type 3 is a card with a title, optional text
 * and an optional image, and only cards report taps through the ItemClickListener set by the
 * caller.
 */
package cn.edu.belriza.PKUAndroid.ui.main.chat.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.chat.ChatMessageBean;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class ChatMessageAdapter extends BaseMultiItemQuickAdapter<ChatMessageBean, BaseViewHolder> {

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The numbers 1, 2 and 3 are the values convert tests, so a new message type needs both a
     * layout registered here and a branch in convert.
     */
    public ChatMessageAdapter(List<ChatMessageBean> list) {
        super(list);
        addItemType(1, R.layout.layout_chat_right);
        addItemType(2, R.layout.layout_chat_left);
        addItemType(3, R.layout.layout_chat_left_card);
    }

    @Override
    protected void convert(BaseViewHolder helper, ChatMessageBean item) {

        if (helper.getItemViewType() == 1) {
            helper.setText(R.id.chat_right_content, item.getDec());
        } else if (helper.getItemViewType() == 2) {
            helper.setText(R.id.chat_left_content, item.getDec());
        } else if (helper.getItemViewType() == 3) {
            helper.setText(R.id.chat_left_card_title, item.getTitle());
            helper.setText(R.id.chat_left_card_content, item.getDec());
            // Empty or null text hides the card body with GONE, so it takes no space. In the same
            // way, an empty image URL hides the image view.
            helper.getView(R.id.chat_left_card_content).setVisibility(TextUtils.isEmpty(item.getDec()) ? View.GONE : View.VISIBLE);
            helper.getView(R.id.chat_left_card_imgUrl).setVisibility(!TextUtils.isEmpty(item.getImgUrl()) ? View.VISIBLE : View.GONE);
            //加载图片
            Glide.with(mContext).load(item.getImgUrl()).into((AppCompatImageView) helper.getView(R.id.chat_left_card_imgUrl));
            // The listener is set again on every bind, so the closure holds the item now shown in
            // this recycled row. It reads itemClickListener at click time, so a listener set later
            // still takes effect.
            helper.itemView.setOnClickListener(view -> {
                //item点击
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(item);
                }
            });
        }

    }

    public interface ItemClickListener {
        void onItemClick(ChatMessageBean chatMessageBean);
    }
}
