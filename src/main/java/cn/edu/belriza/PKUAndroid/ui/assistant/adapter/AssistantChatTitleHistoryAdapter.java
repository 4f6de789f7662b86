/*
 * Lists chat title history entries through the project's AppAdapter, with one AssistantTitleHolder
 * per row inflated from item_assistant_chat_title_history. Each bind puts the item's title into
 * both the read-only text view and the edit field. It then shows exactly one of the display row
 * and the edit row, depending on the item's showEdit flag. Because that flag lives on the bean, a
 * row keeps its mode when its holder is recycled, and switching modes means changing the flag and
 * rebinding.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantTitlesItemBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;

import java.util.List;

public class AssistantChatTitleHistoryAdapter extends AppAdapter<AssistantTitlesItemBean> {

    public AssistantChatTitleHistoryAdapter(@NonNull Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every position gets the same holder, whatever view type is passed.
        return new AssistantTitleHolder();
    }

    private final class AssistantTitleHolder extends ViewHolder {

        private final LinearLayout mTitleRootLL;
        private final LinearLayout mEditRootLL;
        private final AppCompatTextView mTitleTV;
        private final AppCompatEditText mTitleEditET;
        private final AppCompatImageView mShowEditIV;
        private final AppCompatImageView mDeleteIV;
        private final AppCompatImageView mSetTitleIV;
        private final AppCompatImageView mCancelEditIV;

        /**
         * Looks up the display row, the edit row, both text fields and the four icons once, so
         * later binds only update content.
         */
        public AssistantTitleHolder() {
            super(R.layout.item_assistant_chat_title_history);
            mTitleRootLL = findViewById(R.id.show_title_root_ll);
            mEditRootLL = findViewById(R.id.show_title_edit_root_ll);
            mTitleTV = findViewById(R.id.item_title_tv);
            mTitleEditET = findViewById(R.id.edit_title_et);
            mShowEditIV = findViewById(R.id.show_edit_iv);
            mDeleteIV = findViewById(R.id.delete_iv);
            mSetTitleIV = findViewById(R.id.set_title_iv);
            mCancelEditIV = findViewById(R.id.cancel_edit_iv);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            AssistantTitlesItemBean item = getItem(position);
            mTitleTV.setText(item.getTitle());
            // The edit field is refilled from the title on each bind, so a recycled holder drops
            // text typed for the item it held before.
            mTitleEditET.setText(item.getTitle());
            // Exactly one of the two rows is visible: showEdit true shows the edit row, and false
            // shows the plain title.
            if (item.isShowEdit()) {
                mTitleRootLL.setVisibility(View.GONE);
                mEditRootLL.setVisibility(View.VISIBLE);
            } else {
                mTitleRootLL.setVisibility(View.VISIBLE);
                mEditRootLL.setVisibility(View.GONE);
            }

        }
    }
}
