/*
 * Shows one row per date group: a formatted date header above a two-column grid of that group's
 * cards, each grid driven by its own CardAdapter. Card taps inside a grid reach the optional
 * OnItemClickListener as a pair of group position and card position.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.application.MyApplication;
import cn.edu.belriza.PKUAndroid.bean.handphoto.HandPhotoAllOverriderItemBean;

import java.util.List;

public class DateSetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<HandPhotoAllOverriderItemBean> mBodyData;

    private Context context;
    public DateSetAdapter(List<HandPhotoAllOverriderItemBean> bodyData, Context context) {
        mBodyData = bodyData;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hand_photo_all_body, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        VH holder = (VH) h;
        HandPhotoAllOverriderItemBean bean = mBodyData.get(position);

        // classDate must have at least 8 characters, read as characters 1-4, 5-6 and 7-8; 12345678
        // is shown as 1234/56/78, and a shorter value throws StringIndexOutOfBoundsException.
        String date=String.valueOf(bean.getClassDate());
        String year=date.substring(0,4);
        String month=date.substring(4,6);
        String day=date.substring(6,8);

        String timeShow=year+"/"+month+"/"+day;

        holder.dateHeaderTv.setText(timeShow);

        // A new CardAdapter and GridLayoutManager are created on every bind, replacing whatever
        // the reused holder had before.
        holder.itemAdapter = new CardAdapter(bean.getHandPhotoAllOverriderInItemBeans(), context);
        holder.mBodyRv.setAdapter(holder.itemAdapter);
        holder.mBodyRv.setLayoutManager(new GridLayoutManager(MyApplication.mApp, 2));
        // Pairs the child's card position with this row's bind-time position before forwarding.
        holder.itemAdapter.setOnItemClickListener((childPosition) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(position, childPosition);
            }
        });

    }
    private OnBodyItemClickListener mOnBodyItemClickListener;

    public interface OnBodyItemClickListener {
        void onClick(int groupPosition,int posotion);
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int groupPosition,int posotion);
    }

    @Override
    public int getItemCount() {
        return mBodyData.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public void setOnBodyItemClickListener(OnBodyItemClickListener listener){

        this.mOnBodyItemClickListener=listener;

    }


    /**
     * Each position is its own view type, so a holder is only reused for the same row index.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }


    private class VH extends RecyclerView.ViewHolder {
        LinearLayout rootLL;
        TextView dateHeaderTv;
        CardAdapter itemAdapter;
        RecyclerView mBodyRv;

        public VH(View itemView) {
            super(itemView);
            rootLL = itemView.findViewById(R.id.item_hand_photo_all_root_ll);
            dateHeaderTv = itemView.findViewById(R.id.item_hand_photo_all_title_tv);
            mBodyRv = itemView.findViewById(R.id.item_hand_photo_all_body_rv);
            itemAdapter = null;

        }
    }

}
