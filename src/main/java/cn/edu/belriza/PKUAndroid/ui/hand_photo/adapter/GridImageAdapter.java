/*
 * Shows picked media in a grid, followed by an add tile while fewer than selectMax items are held.
 * The add tile calls the onAddPicClickListener given at construction. Each media tile shows a
 * Glide thumbnail, a duration label for videos and a delete button that removes the item and
 * updates the grid, which brings the add tile back once the list drops below selectMax. All tiles
 * share one layout and holder type and are told apart only by getItemViewType.
 */
package cn.edu.belriza.PKUAndroid.ui.hand_photo.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnItemClickListener;
import com.luck.picture.lib.tools.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.UploadPicVH>{
    public static final int TYPE_CAMERA = 1;
    public static final int TYPE_PICTURE = 2;
    public static final String TAG = "PictureSelector";

    private final LayoutInflater mInflater;
    private List<LocalMedia> list = new ArrayList<>();
    /**
     * Default cap of 5; getItemCount shows the add tile only while the list is below it.
     */
    private int selectMax = 5;//最大选择数

    public GridImageAdapter(Context context, onAddPicClickListener mOnAddPicClickListener) {
        mInflater = LayoutInflater.from(context);
        this.mOnAddPicClickListener = mOnAddPicClickListener;
    }

    private OnItemClickListener mItemClickListener;
    private final onAddPicClickListener mOnAddPicClickListener;

    public interface onAddPicClickListener {
        void onAddPicClick();
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        this.mItemClickListener = l;
    }

    public void delete(int position) {
        try {
            // Example with selectMax 5 and five items (5 tiles, no add tile): deleting index 2
            // leaves four items, so the add tile is inserted at index 4, and the range change
            // rebinds the tiles from the deleted index on.
            if (position != RecyclerView.NO_POSITION && list.size() > position) {
                list.remove(position);
                notifyItemRemoved(position);
                // Below selectMax again, the add tile comes back at the end.
                if (list.size() == selectMax - 1) {
                    notifyItemInserted(list.size());
                }
                notifyItemRangeChanged(position, list.size());
            }
        } catch (Exception e) {
            // Any exception from the list or the notify calls is only printed.
            e.printStackTrace();
        }
    }

    /**
     * 设置最大Item数量
     *
     * @param selectMax
     */
    public void setSelectMax(int selectMax) {
        // Does not notify the adapter; the caller must refresh the grid before the new cap shows.
        this.selectMax = selectMax;
    }

    /**
     * 设置数据
     *
     * @param list LocalMedia
     */
    public void setList(List<LocalMedia> list) {
        // Stores the given list itself without notifying; getItemCount and binding call
        // list.size() directly, so the list must not be null by then.
        this.list = list;
    }

    /**
     * 获取图片数据
     *
     * @return
     */
    public List<LocalMedia> getData() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * 删除数据
     *
     * @param position 索引
     */
    public void remove(int position) {
        // Unlike delete, this removes the item without notifying, so the caller must refresh the
        // grid.
        if ((list != null) && (position < list.size())) {
            this.list.remove(position);
        }
    }

    @Override
    public UploadPicVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.gv_filter_image, parent, false);
        return new UploadPicVH(view);
    }

    @Override
    public void onBindViewHolder(UploadPicVH holder, int position) {
        final int itemViewType = getItemViewType(position);
        // The add tile gets an icon with 80px padding on a 1px grey border, and its delete button
        // is hidden.
        if (itemViewType == TYPE_CAMERA) {
            holder.mImg.setImageResource(R.drawable.ic_upload_photo);
            holder.mImg.setPadding(80, 80, 80, 80);

            GradientDrawable drawable = new GradientDrawable();
            drawable.setStroke(1, Color.parseColor("#a8a8a8"));
            holder.mImg.setBackground(drawable);

            holder.mImg.setOnClickListener(v -> {
                mOnAddPicClickListener.onAddPicClick();
            });

            holder.mIvDel.setVisibility(View.INVISIBLE);
        } else {
            holder.mIvDel.setVisibility(View.VISIBLE);
            holder.mIvDel.setOnClickListener(v -> {
                // Reads the position at click time, because earlier deletions shift items after
                // this tile was bound.
                int index = holder.getAdapterPosition();
                // 这里有时会返回-1造成数据下标越界
                if (index != RecyclerView.NO_POSITION && list.size() > index) {
                    list.remove(index);
                    notifyItemRemoved(index);
                    // Below selectMax again, the add tile comes back at the end.
                    if (list.size() == selectMax - 1) {
                        notifyItemInserted(list.size());
                    }
                    notifyItemRangeChanged(index, list.size());
                }
            });

            LocalMedia media = list.get(position);
            // With no media or an empty path, the method returns here, so the tile keeps its old
            // image and gets no item click listener.
            if (media == null
                    || TextUtils.isEmpty(media.getPath())) {
                return;
            }
            media.getChooseModel();
            // 原图
            String path = media.getPath();
            long duration = media.getDuration();
            // The duration label is shown only for video mime types and shows the media duration
            // formatted by formatDurationTime.
            holder.tvDuration.setVisibility(PictureMimeType.isHasVideo(media.getMimeType()) ? View.VISIBLE : View.GONE);
            holder.tvDuration.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.picture_icon_video, 0, 0, 0);
            holder.tvDuration.setText(DateUtils.formatDurationTime(duration));
            if (PictureMimeType.isHasVideo(media.getMimeType())) {
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path) ? Uri.parse(path) : path)
                        .centerCrop()
                        .placeholder(R.drawable.default_hand_photo_video)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImg);
            } else {
                Glide.with(holder.itemView.getContext())
                        .load(PictureMimeType.isContent(path) ? Uri.parse(path) : path)
                        .centerCrop()
                        .placeholder(R.drawable.default_hand_photo_pic)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.mImg);
            }

        }
        // 图片点击事件
        if (mItemClickListener != null) {
            // Attached only if a listener was set before this bind; it reports the position at
            // click time, which can be NO_POSITION.
            holder.itemView.setOnClickListener(v -> {
               int adapterPosition = holder.getAdapterPosition();
                mItemClickListener.onItemClick(v, adapterPosition);

            });
        }
    }


    @Override
    public int getItemViewType(int position) {
        // With 3 items, positions 0-2 are pictures and position 3 is the add tile.
        if (isShowAddItem(position)) {
            return TYPE_CAMERA;
        } else {
            return TYPE_PICTURE;
        }
    }

    /**
     * 判断是否是加号
     *
     * @param position
     * @return
     */
    private boolean isShowAddItem(int position) {
        int size = list.size() == 0 ? 0 : list.size();
        return position == size;
    }

    @Override
    public int getItemCount() {
        // With selectMax 5, 3 items give 4 tiles; 5 items give 5 tiles, and since no position then
        // equals list.size(), no add tile appears.
        if (list.size() < selectMax) {
            return list.size() + 1;
        } else {
            return list.size();
        }
    }

    public class UploadPicVH extends RecyclerView.ViewHolder {
        TextView tvDuration;
        ImageView mImg;
        ImageView mIvDel;

        public UploadPicVH(View view) {
            super(view);
            mImg = view.findViewById(R.id.fiv);
            mIvDel = view.findViewById(R.id.iv_del);
            tvDuration = view.findViewById(R.id.tv_duration);

        }
    }
}
