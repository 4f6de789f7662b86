/*
 * Shows the given items as a column of check boxes inside the common frame. Every setList call
 * rebuilds the rows from the data, and row i shows item i, which lets confirm map checked rows
 * back to data by index. In single-select mode a tap unchecks every other row. Confirm passes the
 * checked items to the listener, or only shows a toast when none is checked.
 */
package cn.edu.belriza.PKUAndroid.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.StringRes;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.utils.T;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A list to choose from (one item or several); confirm hands the choice, keyed by list index.
 */
public final class SelectDialog {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public static final class Builder extends CommonDialog.Builder<Builder> {
        private final LinearLayout mListLayout;
        private final List<Object> mData = new ArrayList<>();
        private boolean mSingleSelect;
        private OnListener mListener;

        public Builder(Context context) {
            super(context);
            setCustomView(R.layout.common_dialog_select);
            mListLayout = findViewById(R.id.ll_select_list);
        }

        public Builder setList(@StringRes int... ids) {
            List<String> data = new ArrayList<>();
            for (int id : ids) {
                data.add(getString(id));
            }
            return setList(data);
        }

        public Builder setList(List data) {
            // Data and rows are replaced together, so row indexes and mData indexes stay aligned.
            mData.clear();
            mData.addAll(data);
            mListLayout.removeAllViews();
            for (Object item : mData) {
                CheckBox row = new CheckBox(getContext());
                // String.valueOf turns a null item into the text "null".
                row.setText(String.valueOf(item));
                row.setPadding(0, 24, 0, 24);
                row.setOnClickListener(v -> {
                    // The flag is read at tap time, so setSingleSelect works before or after
                    // setList. Tapping a checked box first unchecks it, but the loop then checks
                    // it again, so the tapped row stays checked.
                    if (mSingleSelect) {
                        for (int i = 0; i < mListLayout.getChildCount(); i++) {
                            ((CheckBox) mListLayout.getChildAt(i)).setChecked(mListLayout.getChildAt(i) == v);
                        }
                    }
                });
                mListLayout.addView(row);
            }
            return this;
        }

        public Builder setSingleSelect() {
            mSingleSelect = true;
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_ui_confirm) {
                HashMap<Integer, Object> selected = new HashMap<>();
                for (int i = 0; i < mListLayout.getChildCount(); i++) {
                    // Keys are row indexes: for rows A, B, C with A and C checked, the map is
                    // {0=A, 2=C}.
                    if (((CheckBox) mListLayout.getChildAt(i)).isChecked()) selected.put(i, mData.get(i));
                }
                // With nothing checked, the dialog stays open and no listener is called, even when
                // auto-dismiss is on.
                if (selected.isEmpty()) {
                    T.showToast("请选择");
                    return;
                }
                autoDismiss();
                if (mListener != null) mListener.onSelected(getDialog(), selected);
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) mListener.onCancel(getDialog());
            }
        }
    }

    public interface OnListener<T> {
        void onSelected(BaseDialog dialog, HashMap<Integer, T> data);

        default void onCancel(BaseDialog dialog) {
        }
    }
}
