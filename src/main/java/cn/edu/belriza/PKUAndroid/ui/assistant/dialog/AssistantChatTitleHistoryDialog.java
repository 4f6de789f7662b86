/*
 * Builds a dialog that lists past assistant chat titles and hands each user action to an
 * OnItemClickListener given at construction. The constructor inflates the layout, wires the close
 * and new-chat buttons, and registers row and child-click handlers on the adapter before attaching
 * it to the RecyclerView; setData then fills the list. Each row handler both changes the adapter's
 * beans (edit flag, title, removal) and calls the listener with the dialog and the affected bean.
 * The empty placeholder shows from construction until setData gets a non-empty list, and returns
 * when the last title is deleted.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.dialog;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantTitlesItemBean;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.ui.assistant.adapter.AssistantChatTitleHistoryAdapter;
import cn.edu.belriza.PKUAndroid.view.RatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

public final class AssistantChatTitleHistoryDialog {
    /**
     * Callbacks the dialog fires; every method receives the Builder so a handler can dismiss or
     * refill the dialog, and the edit-related ones also get the row's edit box, which is null when
     * that row's view holder cannot be found.
     */
    public interface OnItemClickListener {

        void onItemClick(Builder dialog, AssistantTitlesItemBean item);

        void onItemRename(Builder dialog, AppCompatEditText appCompatEditText, AssistantTitlesItemBean item);

        void onItemDelete(Builder dialog, AssistantTitlesItemBean item);

        void onItemCancelEdit(Builder dialog, View view, AppCompatEditText appCompatEditText, AssistantTitlesItemBean item);

        void onItemShowEdit(Builder dialog, View view, AppCompatEditText appCompatEditText, AssistantTitlesItemBean item);

        void onCreateNewChat(Builder dialog);
    }

    /**
     * Holds the dialog's views and adapter; every field is set in the constructor, so setData and
     * the handlers depend on it having run.
     */
    public static final class Builder extends BaseDialog.Builder<Builder> {
        RatioFrameLayout mEmptyRootRFL;
        AssistantChatTitleHistoryAdapter mAdapter;
        RecyclerView recyclerView;
        AppCompatImageView mCloseIV;
        AppCompatTextView mCreateNewChatTV;
        /**
         * May be null; each row handler checks it, and the local list changes (edit flags,
         * removal, dismissal on row tap) still happen without it.
         */
        OnItemClickListener mListener;

        public Builder(Context context, OnItemClickListener onItemClickListener) {
            super(context);

            // 设置布局
            setContentView(R.layout.dialog_assistant_chat_title_history);
            this.mListener = onItemClickListener;
            recyclerView = findViewById(R.id.title_rv);
            mCloseIV = findViewById(R.id.close_iv);
            mCreateNewChatTV = findViewById(R.id.create_new_chat_tv);
            mEmptyRootRFL = findViewById(R.id.empty_root_rfl);
            // Shown from the start because the adapter begins empty; only setData hides it.
            mEmptyRootRFL.setVisibility(View.VISIBLE);
            // 设置点击监听
            setOnClickListener(mCreateNewChatTV, mCloseIV);

            // 初始化标题列表
            mAdapter = new AssistantChatTitleHistoryAdapter(getContext());
            mAdapter.setData(new ArrayList<>());
            // Tapping a row hands its bean to the listener and then always closes the dialog.
            mAdapter.setOnItemClickListener((recyclerView, itemView, position) -> {
                if (mListener != null) {
                    mListener.onItemClick(Builder.this, mAdapter.getItem(position));
                }
                dismiss();

            });
            mAdapter.setOnChildClickListener(R.id.set_title_iv, (recyclerView, childView, adapterPosition) -> {
                if (mListener != null) {
                    AssistantTitlesItemBean titlesItemBean = mAdapter.getItem(adapterPosition);
                    // The typed title is copied into the bean before the listener sees it; if the
                    // row's view holder is not found, the bean keeps its old title and the
                    // listener gets a null edit box.
                    AppCompatEditText appCompatEditText = getItemAppCompatEditText(recyclerView, adapterPosition);
                    if (appCompatEditText != null) {
                        titlesItemBean.setTitle(appCompatEditText.getText().toString());
                    }
                    mListener.onItemRename(Builder.this, appCompatEditText, titlesItemBean);
                }
                // Edit mode is left whether or not a listener exists, and the full refresh redraws
                // the row in its plain state.
                mAdapter.getItem(adapterPosition).setShowEdit(false);
                mAdapter.notifyDataSetChanged();

            });
            mAdapter.setOnChildClickListener(R.id.delete_iv, (recyclerView, childView, adapterPosition) -> {

                if (mListener != null) {
                    // The listener is told before removal, so getItem still returns the deleted
                    // bean at this position.
                    mListener.onItemDelete(Builder.this, mAdapter.getItem(adapterPosition));
                }
                mAdapter.removeItem(adapterPosition);
                mAdapter.notifyDataSetChanged();
                // Deleting the last title brings back the empty placeholder.
                if (mAdapter.getItemCount() == 0) {
                    mEmptyRootRFL.setVisibility(View.VISIBLE);
                }
            });
            mAdapter.setOnChildClickListener(R.id.show_edit_iv, (recyclerView, childView, adapterPosition) -> {
                if (mAdapter.getData() != null) {
                    // Only one row may be in edit mode: every bean is cleared first, then the
                    // tapped one is flagged, so if row 2 was editing and row 1 is tapped, only row
                    // 1 ends up editing.
                    for (AssistantTitlesItemBean item : mAdapter.getData()) {
                        item.setShowEdit(false);
                    }
                    mAdapter.getItem(adapterPosition).setShowEdit(true);
                }
                mAdapter.notifyDataSetChanged();
                if (mListener != null) {
                    // The listener gets the show-edit icon looked up under the clicked child view,
                    // plus the edit box from the row's view holder.
                    mListener.onItemShowEdit(Builder.this, childView.findViewById(R.id.show_edit_iv), getItemAppCompatEditText(recyclerView, adapterPosition), mAdapter.getItem(adapterPosition));
                }

            });
            mAdapter.setOnChildClickListener(R.id.cancel_edit_iv, (recyclerView, childView, adapterPosition) -> {
                mAdapter.getItem(adapterPosition).setShowEdit(false);
                mAdapter.notifyDataSetChanged();
                if (mListener != null) {
                    // Here the show-edit icon is found from the containing item view, because the
                    // clicked child is the cancel icon.
                    mListener.onItemCancelEdit(Builder.this, recyclerView.findContainingItemView(childView).findViewById(R.id.show_edit_iv), getItemAppCompatEditText(recyclerView, adapterPosition), mAdapter.getItem(adapterPosition));
                }

            });
            recyclerView.setAdapter(mAdapter);
        }

        /**
         * Looks the row up by layout position using the adapter position it is given, and returns
         * null when no view holder is bound there, such as for an off-screen row.
         */
        private AppCompatEditText getItemAppCompatEditText(RecyclerView recyclerView, int adapterPosition) {
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(adapterPosition);
            if (holder != null) {
                return holder.itemView.findViewById(R.id.edit_title_et);

            } else {
                return null;
            }
        }

        /**
         * Replaces the whole list and shows the placeholder only when it is empty; data must not
         * be null, since isEmpty is called on it.
         */
        public Builder setData(List<AssistantTitlesItemBean> data) {
            mAdapter.setData(data);
            mAdapter.notifyDataSetChanged();
            if (data.isEmpty()) {
                mEmptyRootRFL.setVisibility(View.VISIBLE);
            } else {
                mEmptyRootRFL.setVisibility(View.GONE);
            }
            return this;
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            // Close always dismisses; the new-chat button dismisses only when a listener exists to
            // start the chat.
            switch (v.getId()) {
                case R.id.close_iv:
                    dismiss();
                    break;
                case R.id.create_new_chat_tv:
                    if (mListener != null) { // 检查 mListener 是否为 null
                        mListener.onCreateNewChat(this);
                        dismiss();
                    }
                    break;
            }
        }
    }
}
