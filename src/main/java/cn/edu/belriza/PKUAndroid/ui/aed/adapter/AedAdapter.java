/*
 * Adapter for the nearby AED list: every row uses one holder type, which inflates the item layout
 * once. On bind, the holder writes the place's name, address, position description and distance
 * into its four text views.
 */
package cn.edu.belriza.PKUAndroid.ui.aed.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.aed.AedDataList;
import cn.edu.belriza.PKUAndroid.common.base.AppAdapter;
import cn.edu.belriza.PKUAndroid.common.base.BaseAdapter;

import java.util.List;

/**
 * 附近AED列表：名称、地址、位置描述、距离
 */
public class AedAdapter extends AppAdapter<AedDataList> {

    public AedAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter<?>.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The view type is ignored, since the list has only one kind of row.
        return new AedViewHolder();
    }

    private final class AedViewHolder extends BaseAdapter<BaseAdapter<?>.ViewHolder>.ViewHolder {
        private final TextView nameTV;
        private final TextView addressTV;
        private final TextView positionTV;
        private final TextView distanceTV;

        private AedViewHolder() {
            super(R.layout.aed_item_location);
            nameTV = findViewById(R.id.aed_item_name_tv);
            addressTV = findViewById(R.id.aed_item_address_tv);
            positionTV = findViewById(R.id.aed_item_position_tv);
            distanceTV = findViewById(R.id.aed_item_distance_tv);
        }

        @Override
        public void onBindView(int position, List<Object> payloads) {
            AedDataList place = getItem(position);
            nameTV.setText(place.getPlaceName());
            addressTV.setText(place.getAddress());
            positionTV.setText(place.getPositionDes());
            distanceTV.setText(place.getDistance());
        }
    }
}
