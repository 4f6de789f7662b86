package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.ui.aed.AedActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J24: AED places from the server as markers and a nearby list, and the route from a marker's
 * info window to a map app. The location SDK gets no fix here (native code, vendor servers), so
 * the test hands the activity its fixes as the SDK's listener does.
 */
@RunWith(RobolectricTestRunner.class)
public class AedTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static Location at(double lat, double lon) {
        Location l = new Location("amap");
        l.setLatitude(lat);
        l.setLongitude(lon);
        return l;
    }

    @Test
    public void placesShownAsMarkersAndNearbyListThenRoute() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        AedActivity a = TestSupport.start(new Intent("cn.edu.belriza.PKUAndroid.Aed").setClassName(RuntimeEnvironment.getApplication(), AedActivity.class.getName()));
        AMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        RecyclerView list = a.findViewById(R.id.aed_location_rv);
        a.onMyLocationChange(at(30.2860, 120.1040));
        TestSupport.waitFor(() -> map.getMapScreenMarkers().size() == 8, 10000);
        // within 1 km, nearest first: 6 of the 8 places
        assertEquals(6, list.getAdapter().getItemCount());
        assertTrue(TestSupport.withText(list, "校医院") != null && TestSupport.withText(list, "242米") != null);

        Marker hospital = null;
        for (Marker m : map.getMapScreenMarkers()) if ("校医院".equals(m.getTitle())) hospital = m;
        hospital.showInfoWindow(); // what a tap on the marker does
        View window = TestSupport.withText(a.findViewById(R.id.mapView), "地址: 校园路2号校医院\n距离: 242米\n点击可以导航前往");
        ((View) window.getParent()).performClick();
        assertTrue(TestSupport.dialogText().contains("急诊护士站 010-00000002"));
        TestSupport.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图导航").performClick();
        Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("androidamap://navi?") && navi.getDataString().contains("poiname=校医院&lat=30.288&lon=120.105"));

        // moving more than 5 m recomputes: far from every place, the list empties
        a.onMyLocationChange(at(30.3000, 120.1300));
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 0, 10000);
        assertEquals("您身边暂无AED设备", ((TextView) a.findViewById(R.id.aed_desc_tv)).getText().toString());
        assertEquals(8, map.getMapScreenMarkers().size());
    }

    @Test
    public void withoutLocationPermissionExplainsAndLeavesOnCancel() throws Exception {
        AedActivity a = Robolectric.buildActivity(AedActivity.class).setup().get();
        assertTrue(TestSupport.dialogText().startsWith("权限申请|"));
        TestSupport.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals("您已拒绝授权，部分功能将无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertEquals(0, ((MapView) a.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().size());
    }
}
