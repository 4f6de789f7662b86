/*
 * Binds offline payment entries to rows showing a name, an account and a marker icon, and reports
 * row taps by position to one optional listener. The list is held by reference, so the caller
 * changes it and then notifies the adapter for the rows to update.
 */
package cn.edu.belriza.PKUAndroid.ui.offline_pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.offlinePay.ItemOfflinePayment;

import java.util.List;

public class OfflinePaymentRecyclerAdapter extends RecyclerView.Adapter<OfflinePaymentRecyclerAdapter.OfflinePaymentItemViewHolder> {
    private final List<ItemOfflinePayment> offlinePaymentList;
    /**
     * Null until setOnItemClickListener is called; taps before that are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public OfflinePaymentRecyclerAdapter(List<ItemOfflinePayment> offlinePaymentList) {
        this.offlinePaymentList = offlinePaymentList;
    }

    @NonNull
    @Override
    public OfflinePaymentItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_offline_payment,parent,false);
        return new OfflinePaymentItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final OfflinePaymentItemViewHolder holder, final int position) {
        ItemOfflinePayment itemOfflinePayment=offlinePaymentList.get(position);
        // A null name shows as empty text.
        holder.payNameTV.setText(itemOfflinePayment.getNAME()==null?"":itemOfflinePayment.getNAME());
        holder.paymentAccount.setText(String.valueOf(itemOfflinePayment.getACCOUNT()));
        // The icon shows only when ISDEFAULT is exactly "0". Both branches set visibility because
        // holders are reused for other rows, and INVISIBLE keeps the icon's space so the rows stay
        // aligned.
        if(itemOfflinePayment.getISDEFAULT()!=null&&itemOfflinePayment.getISDEFAULT().equals("0")){
            holder.choosePayment.setVisibility(View.VISIBLE);
        }else{
            holder.choosePayment.setVisibility(View.INVISIBLE);
        }

        // The position bound here is captured and passed as is. The listener is looked up at tap
        // time, so one set after binding still receives taps.
        holder.itemPaymentRootLL.setOnClickListener(view ->{
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position);
                    }
                }

        );
    }

    @Override
    public int getItemCount() {
        return offlinePaymentList.size();
    }

    class OfflinePaymentItemViewHolder extends RecyclerView.ViewHolder{
        TextView payNameTV;
        TextView paymentAccount;
        ImageView choosePayment;
        LinearLayout itemPaymentRootLL;

        public OfflinePaymentItemViewHolder(@NonNull View itemView) {
            super(itemView);
            // All four views come from the item_offline_payment layout inflated in
            // onCreateViewHolder.
            itemPaymentRootLL=(LinearLayout) itemView.findViewById(R.id.item_offline_payment_root_ll);
            payNameTV=(TextView)itemView.findViewById(R.id.item_offline_payment_card_name_tv);
            paymentAccount=(TextView)itemView.findViewById(R.id.item_offline_payment_card_id_tv);
            choosePayment=(ImageView)itemView.findViewById(R.id.item_offline_payment_right_icon_iv);
        }
    }


    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
