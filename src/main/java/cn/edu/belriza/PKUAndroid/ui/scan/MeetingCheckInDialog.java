/*
 * Builds the dialog that reports a meeting check-in outcome, on top of CommonDialog.Builder. It
 * inflates a custom layout with a detail block of four text views and a separate error line. The
 * dialog starts in detail mode, and setErrorMessage switches it to error mode. Callers chain the
 * setters, set a listener and call show. A button click closes the dialog through autoDismiss and
 * then passes it to the optional OnListener.
 */
package cn.edu.belriza.PKUAndroid.ui.scan;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.CommonDialog;

public final class MeetingCheckInDialog {

    public static final class Builder extends CommonDialog.Builder<Builder> {
        private final LinearLayout mRootContent;
        private final AppCompatTextView mConferenceName;
        private final AppCompatTextView mPersonName;
        private final AppCompatTextView mSeats;
        private final AppCompatTextView mNotes;

        private final AppCompatTextView mErrorMessage;

        private OnListener mListener;

        /**
         * The views are looked up only after setCustomView, since findViewById can reach them only
         * once the custom layout is attached.
         */
        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.dialog_meeting_check_in);
            mErrorMessage = findViewById(R.id.meeting_error);
            mRootContent = findViewById(R.id.root_ll);

            mConferenceName = findViewById(R.id.meeting_conferenceName);
            mPersonName = findViewById(R.id.meeting_personName);
            mSeats = findViewById(R.id.meeting_seats);
            mNotes = findViewById(R.id.meeting_notes);
            // Default mode: the detail block is visible and the error line is hidden until
            // setErrorMessage is called.
            mRootContent.setVisibility(View.VISIBLE);
            mErrorMessage.setVisibility(View.GONE);

        }



        /**
         * Hides the whole detail block, so any conference fields set before or after this call
         * never appear.
         */
        public Builder setErrorMessage(String text) {
            mRootContent.setVisibility(View.GONE);
            mErrorMessage.setVisibility(View.VISIBLE);
            mErrorMessage.setText(text);
            return this;
        }

        public Builder setConferenceName(String text){
            mConferenceName.setText(text);
            return this;
        }

        public Builder setPersonName(String text){
            mPersonName.setText(text);
            return this;
        }

        public Builder setSeats(String text){
            mSeats.setText(text);
            return this;
        }

        public Builder setNotes(String text){
            mNotes.setText(text);
            return this;
        }


        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * Only the confirm and cancel views are handled. autoDismiss runs before the callback, and
         * with a null listener a click just dismisses.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }
            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }


    /**
     * onCancel has an empty default body, so a lambda that covers only onConfirm is enough, as
     * ScanActivity uses.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
