/*
 * Lists the places returned with an assistant answer. Tapping a row opens a bottom dialog built
 * with DialogPlus, whose three buttons each call a MapUtils launcher with the place's latitude,
 * longitude and name. Each tap inflates and creates a new dialog and stores it in mLocationDialog,
 * and the button handlers dismiss that dialog after starting navigation.
 */
package cn.edu.belriza.PKUAndroid.ui.assistant.adapter;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.assistant.chat.AssistantChatDataLocationsBean;
import cn.edu.belriza.PKUAndroid.utils.location.MapUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;

import java.util.List;

public class AssistantMessageLocationAdapter extends
        BaseMultiItemQuickAdapter<AssistantChatDataLocationsBean, BaseViewHolder> {

    private AssistantMessageLocationAdapter.ItemClickListener itemClickListener;

    /**
     * Holds the dialog from the latest showDialog call. The button handlers read this field when
     * clicked, not a local copy.
     */
    private DialogPlus mLocationDialog;


    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public AssistantMessageLocationAdapter(List<AssistantChatDataLocationsBean> data) {
        super(data);
        // Only view type 0 has a layout, so location beans must report type 0 to be displayed.
        addItemType(0, R.layout.item_assistant_chat_assistant_item_location);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AssistantChatDataLocationsBean locationsBean) {
        if (holder.getItemViewType() == 0) {
            holder.setText(R.id.location_tv, locationsBean.getName());


            // The listener is set again on every bind, so a recycled row view always opens the
            // dialog for the bean it currently shows.
            holder.itemView.setOnClickListener(
                    v -> {
                        showDialog(locationsBean);
                    });

        }
    }


    /**
     * 选择地址导航dialog
     */
    public void showDialog(AssistantChatDataLocationsBean locationsBean) {
        View dialogView = View.inflate(mContext, R.layout.dialog_assistant_chat_location, null);
        ViewHolder dialogViewHolder = new ViewHolder(dialogView);
        // Overwrites the previous dialog reference. The handlers below dismiss whichever dialog
        // this field holds when they are clicked.
        mLocationDialog = DialogPlus.newDialog(mContext)
                .setGravity(Gravity.BOTTOM)
                .setContentHolder(dialogViewHolder)
                .setContentHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setCancelable(true)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .create();
        //赋值
        AppCompatTextView itemAssistantAddressTv = dialogView.findViewById(R.id.dialog_assistant_address_tv);
        AppCompatTextView itemAssistantAddressBdTv = dialogView.findViewById(R.id.dialog_assistant_address_bd_tv);
        AppCompatTextView itemAssistantAddressGdTv = dialogView.findViewById(R.id.dialog_assistant_address_gd_tv);
        AppCompatTextView itemAssistantAddressTxTv = dialogView.findViewById(R.id.dialog_assistant_address_tx_tv);
        itemAssistantAddressTv.setText("带你去：" + locationsBean.getName());
        itemAssistantAddressBdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // Passes 0, 0 and null as the first three arguments and the bean's coordinates and
                // name as the destination, then closes the dialog.
                MapUtils.openBaiDuNavi(mContext, 0, 0, null, locationsBean.getLatitude(), locationsBean.getLongitude(), locationsBean.getName());
                mLocationDialog.dismiss();
            }
        });
        itemAssistantAddressGdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // Uses the same argument pattern as the first button but a different MapUtils
                // launcher.
                MapUtils.openGaoDeNavi(mContext, 0, 0, null, locationsBean.getLatitude(), locationsBean.getLongitude(), locationsBean.getName());
                mLocationDialog.dismiss();
            }
        });
        itemAssistantAddressTxTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(@NonNull View v) {
                // The third launcher receives the same destination fields, with an empty string in
                // the fourth argument, and the dialog is then dismissed.
                MapUtils.openTencentMap(mContext, 0, 0, "", locationsBean.getLatitude(), locationsBean.getLongitude(), locationsBean.getName());
                mLocationDialog.dismiss();
            }
        });

        //展示dialog
        mLocationDialog.show();

    }


    public interface ItemClickListener {
        void onItemClick(AssistantChatDataLocationsBean locationsBean);
    }
}
