/*
 * Lists the places attached to an assistant chat reply as rows that show each place's name, and
 * lets the user pick a map launcher from a bottom sheet. Each LocationViewHolder builds its own
 * DialogPlus sheet once in its constructor and keeps references to the sheet's text views.
 * onBindView only sets the row text and a click handler. A tap calls showDialog, which points the
 * three launcher buttons at the tapped item and then shows the sheet.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataLocationsBean;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;
import cn.edu.belriza.PKUAndroid.utils.location.MapUtils;

import com.orhanobut.dialogplus.DialogPlus;

import java.util.List;

/**
 * Items are read through AppAdapter.getItem, so a row always binds whatever the adapter holds at
 * that position.
 */
public class AssistantMessageLocationV2Adapter extends AppAdapter<AssistantChatDataLocationsBean> {

    public AssistantMessageLocationV2Adapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The viewType argument is ignored, so every row uses the same location layout.
        return new LocationViewHolder();
    }

    private final class LocationViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {

        private final AppCompatTextView locationTV;

        /**
         * One sheet per holder, reused for every item the holder binds; for that reason its button
         * listeners are set in showDialog rather than here.
         */
        private final DialogPlus mLocationDialog;
        private final AppCompatTextView addressTV;
        private final AppCompatTextView addressBDTV;
        private final AppCompatTextView addressGDTV;
        private final AppCompatTextView addressTXTV;

        private LocationViewHolder() {
            super(R.layout.item_assistant_chat_assistant_item_location);

            locationTV = findViewById(R.id.location_tv);

            // Inflated with a null parent because DialogPlus hosts it; after the constructor the
            // view is reachable only through the sheet and the four text views taken from it.
            View view = View.inflate(getContext(), R.layout.dialog_assistant_chat_location, null);

            final com.orhanobut.dialogplus.ViewHolder viewHolder = new com.orhanobut.dialogplus.ViewHolder(view);

            mLocationDialog = DialogPlus.newDialog(getContext())
                    .setGravity(Gravity.BOTTOM)
                    .setContentHolder(viewHolder)
                    .setContentHeight(-2)
                    .setCancelable(true)
                    .setOverlayBackgroundResource(R.color.dialog_background)
                    .create();

            addressTV = view.findViewById(R.id.dialog_assistant_address_tv);
            addressBDTV = view.findViewById(R.id.dialog_assistant_address_bd_tv);
            addressGDTV = view.findViewById(R.id.dialog_assistant_address_gd_tv);
            addressTXTV = view.findViewById(R.id.dialog_assistant_address_tx_tv);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            // The click lambda captures this item, so a holder recycled to another position gets a
            // new lambda with the new item on its next bind.
            AssistantChatDataLocationsBean item = AssistantMessageLocationV2Adapter.this.getItem(position);
            locationTV.setText(item.getName());
            getItemView().setOnClickListener(view -> showDialog(item));
        }

        /**
         * Replaces each button's listener on every call, so the sheet always acts on the most
         * recently tapped row and not on one the holder bound earlier.
         */
        public void showDialog(AssistantChatDataLocationsBean locationsBean) {
            addressTV.setText("带你去：" + locationsBean.getName());
            addressBDTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first coordinate pair and label are fixed at 0.0, 0.0 and null; only the
                    // destination comes from the bean.
                    MapUtils.openBaiDuNavi(getContext(), 0.0, 0.0, null,
                            locationsBean.getLatitude(), locationsBean.getLongitude(), locationsBean.getName());
                    // Dismissed after the launcher call returns, so the sheet is gone when the
                    // user comes back.
                    mLocationDialog.dismiss();
                }
            });
            addressGDTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MapUtils.openGaoDeNavi(getContext(), 0.0, 0.0, null,
                            locationsBean.getLatitude(), locationsBean.getLongitude(), locationsBean.getName());
                    mLocationDialog.dismiss();
                }
            });
            addressTXTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Same argument pattern as the two calls above, except that the label in the
                    // first group is an empty string instead of null.
                    MapUtils.openTencentMap(getContext(), 0.0, 0.0, "",
                            locationsBean.getLatitude(), locationsBean.getLongitude(), locationsBean.getName());
                    mLocationDialog.dismiss();
                }
            });
            mLocationDialog.show();
        }
    }

}
