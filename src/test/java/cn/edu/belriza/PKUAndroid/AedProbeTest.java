package cn.edu.belriza.PKUAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import cn.edu.belriza.PKUAndroid.ui.aed.AedActivity;

import java.io.IOException;
import java.net.*;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AedProbeTest {
    @Test
    public void probe() throws Exception {
        ProxySelector old = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            public List<Proxy> select(URI uri) { System.out.println("PROBE connect " + uri); return old.select(uri); }
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) { }
        });
        TestSupport.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE);
        AedActivity a = Robolectric.buildActivity(AedActivity.class).setup().get();
        for (int i = 0; i < 100; i++) { shadowOf(android.os.Looper.getMainLooper()).idle(); Thread.sleep(50); }
        System.out.println("PROBE desc=" + ((android.widget.TextView) a.findViewById(R.id.aed_desc_tv)).getText());
        com.amap.api.maps.MapView mv = a.findViewById(R.id.mapView);
        System.out.println("PROBE markers=" + mv.getMap().getMapScreenMarkers().size());
    }
}
