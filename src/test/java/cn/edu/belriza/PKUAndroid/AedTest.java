/*
 * Robolectric tests of the AED screen, in which the test device itself supplies the positions. The
 * first test grants location permissions, enables the GPS provider and starts the activity through
 * TestSupport. It then polls until the app has registered a GPS request before feeding it fixes.
 * After each fix it polls the list and map, then follows a marker's info window through the
 * contact dialog to the navigation intent. The second test grants nothing and checks that
 * cancelling the permission prompt closes the screen with no markers. Both tests wait by advancing
 * the main looper's clock rather than sleeping.
 */
package cn.edu.belriza.PKUAndroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.ui.aed.AedActivity;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * GPS fixes fed to the device reach the AED screen through the served location SDK, which
 * hands them back in GCJ-02 (here some 0.5 km east of the fix); the places from the server show as
 * markers and a nearby list, and a marker's info window routes to a map app.
 */
@RunWith(RobolectricTestRunner.class)
public class AedTest {
    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** Feeds a GPS fix to the device, 10 s (the app's interval) after the last one. */
    private static void fix(LocationManager lm, double lat, double lon) {
        // Advancing the clock by 10 s first places each fix at least one interval after the
        // previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        // The fix is stamped with the current wall time and elapsed-realtime, so its age in both
        // time bases is zero.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The shadow delivers the fix to the listeners currently registered for the GPS provider.
        shadowOf(lm).simulateLocation(l);
    }

    /** Waits for the condition while the device's clock runs. */
    private static void waitFor(BooleanSupplier condition) {
        TestSupport.waitFor(() -> {
            // Each poll moves the main looper 100 ms forward so posted and delayed callbacks run,
            // and the whole wait gives up after 20000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 20000);
    }

    @Test
    public void gpsFixesListNearestPlacesAsMarkersThenRoute() throws Exception {
        // Permissions are granted before the activity starts, so the permission prompt checked in
        // the second test does not appear here.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider must be enabled for the app's request on it to be recorded.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AedActivity a = TestSupport.start(new Intent("cn.edu.belriza.PKUAndroid.Aed").setClassName(RuntimeEnvironment.getApplication(), AedActivity.class.getName()));
        AMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        RecyclerView list = a.findViewById(R.id.aed_location_rv);
        // Feeding a fix before the app registers would reach no listener, so the test waits for
        // the request first.
        waitFor(() -> !shadowOf(lm).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        fix(lm, 30.2895, 120.1075);
        // The list fills only after the places have been fetched and filtered around the converted
        // position.
        waitFor(() -> list.getAdapter().getItemCount() > 0);
        // all 8 places within 1 km, nearest first
        assertEquals(8, list.getAdapter().getItemCount());
        assertEquals(8, map.getMapScreenMarkers().size());
        // An item's texts join as name|address|note|distance, and with the list sorted nearest
        // first the auditorium at 128 m comes first.
        assertTrue(TestSupport.texts(list), TestSupport.texts(list).startsWith("大礼堂|校园路7号大礼堂|售票处旁|128米|"));

        Marker hospital = null;
        // The loop keeps the last marker titled 校医院, and hospital stays null if no marker has that
        // title.
        for (Marker m : map.getMapScreenMarkers()) if ("校医院".equals(m.getTitle())) hospital = m;
        hospital.showInfoWindow(); // what a tap on the marker does
        // The info window is found by its exact three-line text of address, 706 m distance and tap
        // hint.
        View window = TestSupport.withText(a.findViewById(R.id.mapView), "地址: 校园路2号校医院\n距离: 706米\n点击可以导航前往");
        ((View) window.getParent()).performClick();
        // The dialog opened from the window lists the place's contact line.
        assertTrue(TestSupport.dialogText().contains("急诊护士站 010-00000002"));
        TestSupport.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "高德地图导航").performClick();
        // Picking the map app starts the next activity with a navi URI built from the place.
        Intent navi = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The URI carries the URL-encoded place name and the place's coordinates, 30.288 and
        // 120.105.
        assertTrue(navi.getDataString(), navi.getDataString().startsWith("androidamap://navi?") && navi.getDataString().contains("poiname=" + android.net.Uri.encode("校医院") + "&lat=30.288&lon=120.105"));

        // the next fix, far from every place, empties the list
        fix(lm, 30.3000, 120.1300);
        // The second fix lies far from all eight places, so the nearby list drops to zero items.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertEquals("您身边暂无AED设备", ((TextView) a.findViewById(R.id.aed_desc_tv)).getText().toString());
        // Markers stay on the map even when nothing is near.
        assertEquals(8, map.getMapScreenMarkers().size());
    }

    @Test
    public void withoutLocationPermissionExplainsAndLeavesOnCancel() throws Exception {
        // No permissions are granted here, so starting the screen brings up the permission
        // explanation.
        AedActivity a = Robolectric.buildActivity(AedActivity.class).setup().get();
        // dialogText joins the dialog's texts with |, and the title comes first.
        assertTrue(TestSupport.dialogText().startsWith("权限申请|"));
        TestSupport.withText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消").performClick();
        assertEquals("您已拒绝授权，部分功能将无法使用", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // With no permission and no fix, no places were placed on the map.
        assertEquals(0, ((MapView) a.findViewById(R.id.mapView)).getMap().getMapScreenMarkers().size());
    }
}
