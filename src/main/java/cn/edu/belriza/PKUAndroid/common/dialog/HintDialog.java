/*
 * Builds a small dialog from the hint layout with an icon and a message, and closes it on its own:
 * show() shows it through the base builder, then posts a dismiss two seconds later.
 */
package cn.edu.belriza.PKUAndroid.common.dialog;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;

/**
 * A short hint (icon and message) that closes itself after two seconds.
 */
public final class HintDialog {

    public static final class Builder extends BaseDialog.Builder<Builder> {
        private final ImageView mIconView;
        private final TextView mMessageView;

        public Builder(Context context) {
            super(context);
            setContentView(R.layout.common_dialog_hint);
            mIconView = findViewById(R.id.iv_hint_icon);
            mMessageView = findViewById(R.id.tv_hint_message);
        }

        public Builder setIcon(@DrawableRes int id) {
            mIconView.setImageResource(id);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            mMessageView.setText(text);
            return this;
        }

        @Override
        public void show() {
            super.show();
            // The delayed call goes through the builder's dismiss and closes whichever dialog the
            // builder holds then. Each show posts its own timer, so a second show within two
            // seconds is closed by the first one's timer.
            mMessageView.postDelayed(this::dismiss, 2000);
        }
    }
}
