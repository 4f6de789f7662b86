/*
 * Bottom-aligned dialog built directly on the base builder. show(place) writes a place's name,
 * distance, address and contact into the layout, then shows the dialog. Each button click closes
 * the dialog; any button other than cancel then opens a map app at the place's coordinates through
 * LocationUtils.
 */
package cn.edu.belriza.PKUAndroid.ui.aed;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.bean.aed.AedDataList;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.utils.location.LocationUtils;

/**
 * AED点位详情，选择地图App导航前往
 */
public class AedLocationDialog extends BaseDialog.Builder<AedLocationDialog> {
    private final TextView mNameTV;
    private final TextView mAddressTV;
    private final TextView mContactTV;
    private AedDataList mPlace;

    public AedLocationDialog(Context context) {
        super(context);
        setContentView(R.layout.aed_dialog_location);
        setGravity(Gravity.BOTTOM);
        mNameTV = findViewById(R.id.aed_dialog_name_tv);
        mAddressTV = findViewById(R.id.aed_dialog_address_tv);
        mContactTV = findViewById(R.id.aed_dialog_contact_tv);
        setOnClickListener(R.id.aed_dialog_gaode_tv, R.id.aed_dialog_baidu_tv, R.id.aed_dialog_tencent_tv, R.id.aed_dialog_cancel_tv);
    }

    public void show(AedDataList place) {
        // Kept for onClick, so show(place) must run before any button is tapped.
        mPlace = place;
        // Concatenation writes null fields as "null"; for example, name X with distance 1.2km
        // shows X（1.2km）.
        mNameTV.setText(place.getPlaceName() + "（" + place.getDistance() + "）");
        mAddressTV.setText(place.getAddress() + " " + place.getPositionDes());
        mContactTV.setText(place.getContact() + " " + place.getContactPhone());
        show();
    }

    @Override
    public void onClick(View view) {
        // Closing comes first, so the dialog closes for every button, even when no map app is then
        // opened.
        dismiss();
        int id = view.getId();
        if (id == R.id.aed_dialog_cancel_tv) return;
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(mPlace.getLat());
            lon = Double.parseDouble(mPlace.getLon());
        } catch (NumberFormatException e) {
            return;
        }
        // Each map button calls its own LocationUtils method with the place name and the parsed
        // coordinates.
        if (id == R.id.aed_dialog_gaode_tv) {
            LocationUtils.openGD(getContext(), mPlace.getPlaceName(), lat, lon);
        } else if (id == R.id.aed_dialog_baidu_tv) {
            LocationUtils.openBaidu(getContext(), mPlace.getPlaceName(), lat, lon);
        } else if (id == R.id.aed_dialog_tencent_tv) {
            LocationUtils.openTencent(getContext(), mPlace.getPlaceName(), lat, lon);
        }
    }
}
