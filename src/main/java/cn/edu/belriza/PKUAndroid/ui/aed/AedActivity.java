/*
 * Shows AED devices on an AMap map and lists the ones within 1 km of the user, sorted by
 * straight-line distance. initView wires the views and asks for location permission; once every
 * permission is granted the map and the AMap location client start, and the map's load callback
 * asks the presenter for the device list, which returns through getAedData. Location fixes from
 * the location client (or the mock updater) enter onMyLocationChange. processData recomputes
 * distances only once both a fix and the data have arrived, and only if no pass is running. Each
 * pass refills nearbyList, rebuilds every marker and hands the sorted list to the adapter.
 * onDestroy sets isDestroyed first, and every asynchronous entry point checks it before touching
 * the map.
 */
package cn.edu.belriza.PKUAndroid.ui.aed;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.bean.aed.AedData;
import cn.edu.belriza.PKUAndroid.bean.aed.AedDataList;
import cn.edu.belriza.PKUAndroid.common.base.BaseDialog;
import cn.edu.belriza.PKUAndroid.common.dialog.MessageDialog;
import cn.edu.belriza.PKUAndroid.ui.aed.adapter.AedAdapter;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.view.RatioFrameLayout;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.orhanobut.dialogplus.DialogPlus;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @Description: AED地图
 */
public class AedActivity extends BaseV2Activity<AedPresenter> implements AedView, View.OnClickListener, AMap.OnMapLoadedListener, AMap.OnMyLocationChangeListener, AMap.OnInfoWindowClickListener {
    private static final String TAG = "AedActivity";
    /**
     * Compared against the unrounded distance in updatePlaceDistance, so a device 1000.4 m away is
     * labelled "1000米" but is still left out of the list.
     */
    private static final float NEARBY_DISTANCE = 1000f;    // 附近AED设备的距离阈值（单位：米），在此范围内的AED设备会显示在列表中
    private static final float LOCATION_UPDATE_DISTANCE = 5f; // 位置更新的最小移动距离（单位：米）
    private static final double PKU_LAT = 39.990371;      // 模拟位置中心点的纬度
    private static final double PKU_LON = 116.312789;     // 模拟位置中心点的经度

    /**
     * 距离计算设置：是否使用路线规划计算实际步行距离
     */
    private static final boolean USE_REAL_DISTANCE = false;

    /**
     * 定位测试设置：是否使用模拟位置
     */
    private static final boolean USE_MOCK_LOCATION = false;
    /**
     * Shared by the blue-dot refresh in initAMap and the location client interval in initLocation,
     * so both refresh every 10 s.
     */
    private static final long LOCATION_UPDATE_INTERVAL = 10000L;  // 位置更新间隔（单位：毫秒）

    /**
     * Delay between the self-reposting mock fixes in startTestLocationUpdates; the first mock fix
     * is sent at once, without this delay.
     */
    private static final long TEST_LOCATION_UPDATE_INTERVAL = 10000L;  // 定位更新间隔（单位：毫秒）
    TextView titleTV;
    ImageView backIV;
    ImageView desIV;
    RecyclerView mRedRV;
    AedAdapter mRedAdapter;
    ImageView mShowIV;
    /**
     * True while the map container is visible; each tap on mShowIV flips it and swaps the arrow
     * icon to match.
     */
    boolean mShowMap = true;
    TextView mDescTV;
    private RatioFrameLayout mapViewRL;
    TextView grantContentTV;
    private MapView mapView;
    private AMap aMap;
    /**
     * Stays null until the first fix; onMyLocationChange uses that null to detect the first fix,
     * and moveToShowAllMarkersAndUser does nothing while it is null.
     */
    private LatLng myLocation;  // 用户当前地理位置，包含经纬度信息
    /**
     * Updated only when a move of at least LOCATION_UPDATE_DISTANCE is accepted, so it is the
     * reference point for the next comparison and can lag behind the newest fix.
     */
    private LatLng lastLocation;  // 上一次记录的位置，用于计算位置变化
    /**
     * Replaced wholesale by getAedData; every entry with parseable coordinates gets a marker, and
     * setDistance writes into these same objects.
     */
    private List<AedDataList> placeList;  // 所有AED设备的地点列表，从后台获取
    /**
     * The same instance is handed to the adapter in initView, and every pass of processData clears
     * and refills it in place.
     */
    private List<AedDataList> nearbyList;  // 用户附近的AED设备列表，用于显示
    private RxPermissions rxPermissions;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private DialogPlus grantDialog;
    /**
     * Bound to the main looper, so mock fixes run on the UI thread like real ones; onDestroy
     * removes everything still posted to it.
     */
    private Handler testHandler;  // 用于处理测试模式下的模拟位置更新
    /**
     * The offsets are never reset, so successive mock fixes drift as a random walk away from the
     * fixed center.
     */
    private double testLatOffset = 0;  // 模拟位置的纬度偏移量（用于测试）
    private double testLonOffset = 0;  // 模拟位置的经度偏移量（用于测试）

    // 状态控制
    private boolean isCalculatingDistance = false;  // 标记是否正在计算距离
    /**
     * processData runs only when this and hasData are both true, whichever of the two arrives
     * first.
     */
    private boolean hasLocation = false;  // 标记是否已获取到用户位置
    private boolean hasData = false;  // 标记是否已获取到AED设备数据
    /**
     * Filled only by routeSearchListener, keyed by generateDistanceKey, so the direction of start
     * and target is part of the key.
     */
    private Map<String, Float> distanceCache = new HashMap<>();  // 缓存路线规划得到的距离
    /**
     * Keeps every marker added by updateMarkersSmooth so that the next pass can remove all of them
     * before adding new ones.
     */
    private List<Marker> markerList = new ArrayList<>();  // 地图上的所有标记列表
    /**
     * Emptied and refilled with all of placeList at the start of each pass, then drained
     * BATCH_PROCESS_SIZE entries per processBatch call.
     */
    private Queue<AedDataList> calculateQueue = new LinkedList<>();  // 待计算距离的设备队列
    private AtomicBoolean isCalculating = new AtomicBoolean(false);
    private RouteSearch routeSearch;  // 路径规划搜索对象
    private RouteSearch.WalkRouteQuery walkQuery;  // 步行路径查询参数
    /**
     * Cleared by a map touch or by a finished camera change; nothing in this class sets it back to
     * true.
     */
    private boolean isFollowUser = true;  // 地图是否跟随用户移动
    /**
     * Re-pointed to the matching new marker each time updateMarkersSmooth rebuilds the markers, so
     * its info window can be reopened.
     */
    private Marker lastClickedMarker = null;  // 最近一次被点击的标记
    private AedLocationDialog locationDialog;

    /**
     * Added to every parsed latitude and longitude for distances, markers and camera bounds; at
     * zero it leaves the coordinates unchanged.
     */
    private static final double LAT_LON_OFFSET = 0;
    private static final int BATCH_PROCESS_SIZE = 5; // 每批处理的数量

    /**
     * Set first thing in onDestroy; location, route and mock callbacks return early once it is set
     * so they never touch a destroyed map.
     */
    private boolean isDestroyed = false;

    @Override
    protected AedPresenter createPresenter() {
        // The presenter gets this activity as its view, which is how getAedData is called back.
        return new AedPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aed;
    }

    @Override
    public void initView() {
        super.initView();  // 调用父类初始化

        // Created before the map so that startTestLocationUpdates and onDestroy can both rely on
        // it being non-null.
        testHandler = new Handler(Looper.getMainLooper());  // 初始化处理模拟位置的Handler
        locationDialog = new AedLocationDialog(this);  // 初始化位置对话框

        backIV = findViewById(R.id.layout_title_back_iv);
        desIV = findViewById(R.id.layout_title_close_iv);
        titleTV = findViewById(R.id.layout_title_title_tv);
        mRedRV = findViewById(R.id.aed_location_rv);
        mShowIV = findViewById(R.id.aed_show_iv);
        mDescTV = findViewById(R.id.aed_desc_tv);
        mapViewRL = findViewById(R.id.aed_map_rl);
        mapView = findViewById(R.id.mapView);

        // 设置描述按钮
        desIV.setVisibility(View.VISIBLE);
        desIV.setBackgroundResource(R.drawable.icon_aed_des);

        backIV.setOnClickListener(this);
        desIV.setOnClickListener(this);
        mShowIV.setOnClickListener(this);

        // 初始化列表数据
        if (placeList == null) {
            placeList = new ArrayList<>();
        } else {
            placeList.clear();
        }

        if (nearbyList == null) {
            nearbyList = new ArrayList<>();
        } else {
            nearbyList.clear();
        }

        // 设置RecyclerView
        mRedRV.setLayoutManager(new LinearLayoutManager(this));
        mRedAdapter = new AedAdapter(this);
        // The adapter holds nearbyList itself; finishProcessing passes it again after sorting so
        // the adapter can refresh.
        mRedAdapter.setData(nearbyList);
        mRedRV.setAdapter(mRedAdapter);

        // 请求权限
        requestLocationPermission();
    }

    /**
     * An explanation dialog appears only when fine or coarse location is missing; declining it
     * closes the activity without ever asking the system, while accepting it, or already having
     * both, goes straight to requestPermissions.
     */
    private void requestLocationPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) || 
            !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            // 权限未授予，显示说明对话框
            new MessageDialog.Builder(this)
                    .setCanceledOnTouchOutside(false)
                    .setTitle("权限申请")
                    .setMessage("为了更好地为您提供服务，需要获取定位权限。\n\n" +
                            "用途：\n" +
                            "1. 在地图上显示您的位置\n" +
                            "2. 计算您与AED设备的距离\n")
                    .setConfirm("去授权")
                    .setCancel("取消")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            // 请求权限
                            requestPermissions(rxPermissions);
                        }

                        @Override
                        public void onCancel(BaseDialog dialog) {
                            // 用户取消授权，不请求权限
                            T.showToast("您已拒绝授权，部分功能将无法使用");
                            // 关闭当前页面
                            finish();
                        }
                    })
                    .show();
        } else {
            // 权限已授予，请求权限
            requestPermissions(rxPermissions);
        }
    }

    /**
     * RxPermissions combines the five requests into one boolean that is true only when every
     * listed permission is granted, so a single refusal leads to the settings dialog.
     */
    private void requestPermissions(RxPermissions rxPermissions){
        rxPermissions.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE
        ).subscribe(granted -> {
            if (granted) {
                // 所有权限都已授予，初始化地图
                MapsInitializer.updatePrivacyShow(this, true, true);
                MapsInitializer.updatePrivacyAgree(this, true);

                try {
                    // 创建RouteSearch对象并设置监听
                    routeSearch = new RouteSearch(this);
                    routeSearch.setRouteSearchListener(routeSearchListener);
                } catch (AMapException e) {
                    // A failure here stops setup: initAMap, initLocation and the camera fit are
                    // not reached.
                    throw new RuntimeException(e);
                }

                // The map must exist before the location client starts, because its listener
                // returns early while aMap is null.
                initAMap();
                initLocation();
                // Returns without moving the camera while there is no fix yet or placeList is
                // still empty.
                moveToShowAllMarkersAndUser();
            } else {
                // 权限被拒绝，显示提示并引导用户到设置页面
                new MessageDialog.Builder(this)
                        .setCanceledOnTouchOutside(false)
                        .setTitle("权限未授予")
                        .setMessage("您已拒绝授予必要权限，这将导致部分功能无法使用。\n" +
                                "是否前往设置页面开启权限？")
                        .setConfirm("去设置")
                        .setCancel("取消")
                        .setListener(new MessageDialog.OnListener() {
                            @Override
                            public void onConfirm(BaseDialog dialog) {
                                // 打开应用设置页面
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // A "package" URI with this app's package name opens this app's
                                // own details page in system settings.
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivity(intent);
                                // The activity closes after opening settings, so the user reopens
                                // this screen to try again.
                                finish();
                            }

                            @Override
                            public void onCancel(BaseDialog dialog) {
                                // 取消事件：显示提示信息
                                T.showToast("您已拒绝授权，部分功能将无法使用");
                                // 关闭当前页面
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    private void initAMap() {
        // MapView needs its lifecycle onCreate before getMap is used; the saved state comes from
        // the base activity.
        mapView.onCreate(mSavedInstanceState);
        // Listeners and styles are set up once; a second call with aMap already set only repeats
        // mapView.onCreate.
        if (aMap == null) {
            aMap = mapView.getMap();

            // 设置地图加载完成监听器，以便在地图完全加载后获取设备位置
            aMap.setOnMapLoadedListener(this);
            // 配置地图定位样式
            MyLocationStyle myLocationStyle = new MyLocationStyle();
            myLocationStyle.myLocationType(6);  // 定位蓝点模式，不自动移动镜头
            myLocationStyle.interval(LOCATION_UPDATE_INTERVAL);  // 设置自动定位的时间间隔，10秒
            myLocationStyle.showMyLocation(true);

            // 自定义定位图标
            myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.icon_location));
            
            // 设置精度圈颜色为透明
            myLocationStyle.radiusFillColor(android.graphics.Color.TRANSPARENT);
            myLocationStyle.strokeColor(android.graphics.Color.TRANSPARENT);

            aMap.setMyLocationStyle(myLocationStyle);
            aMap.setMyLocationEnabled(true);

            // 设置infoWindow
            aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // A new view is inflated on every call and filled by render; title and snippet
                    // come from the MarkerOptions built in updateMarkersSmooth.
                    View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
                    render(marker, view);
                    return view;
                }

                private void render(Marker marker, View view) {
                    TextView titleView = view.findViewById(R.id.title);
                    TextView snippetView = view.findViewById(R.id.snippet);

                    // A missing title or snippet hides its TextView; since the view is freshly
                    // inflated each time, a GONE state never carries over to another marker.
                    if (marker.getTitle() != null) {
                        titleView.setText(marker.getTitle());
                    } else {
                        titleView.setVisibility(View.GONE);
                    }

                    if (marker.getSnippet() != null) {
                        snippetView.setText(marker.getSnippet());
                    } else {
                        snippetView.setVisibility(View.GONE);
                    }
                }

                @Override
                public View getInfoContents(Marker marker) {
                    return null;
                }
            });

            // Returning true marks the click as handled, so the info window is opened explicitly
            // here; the marker is remembered so the window can be reopened after markers are
            // rebuilt.
            aMap.setOnMarkerClickListener(marker -> {
                // 记录点击的标记
                lastClickedMarker = marker;
                
                // 只显示infowindow，不显示locationDialog
                marker.showInfoWindow();
                return true;
            });


            // 设置infoWindow点击事件监听器
            aMap.setOnInfoWindowClickListener(this);
            
            // 启用缩放控件
            aMap.getUiSettings().setMyLocationButtonEnabled(true);  // 保留定位按钮
            aMap.getUiSettings().setZoomControlsEnabled(true);

            // 设置镜头改变监听器
            aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
                @Override
                public void onCameraChange(CameraPosition cameraPosition) {
                    // 镜头开始改变时不需要处理
                }

                @Override
                public void onCameraChangeFinish(CameraPosition cameraPosition) {
                    // 镜头改变完成后，禁用跟随用户
                    isFollowUser = false;
                }
            });

            // 设置地图触摸监听器
            aMap.setOnMapTouchListener(motionEvent -> {
                // 当用户触摸地图时，禁用跟随用户
                isFollowUser = false;
            });

        }

    }

    @Override
    public void initData() {
        super.initData();
        titleTV.setText("AED地图");
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then acts on this screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.layout_title_back_iv:  // 点击返回按钮
                finish();
                break;
            case R.id.layout_title_close_iv:  // 点击描述按钮
                new AedDescDialog.Builder(this)
                        .setCancel(null)
                        .setConfirm("关闭")
                        .setTitle(null)
                        .show();
                break;
            case R.id.aed_show_iv:  // 点击地图展开收起按钮
                // Only the map container is hidden or shown; the list below keeps its data either
                // way.
                mShowMap = !mShowMap;
                mapViewRL.setVisibility(mShowMap ? View.VISIBLE : View.GONE);
                mShowIV.setImageDrawable(getDrawable(mShowMap ? R.drawable.icon_jiantou_up : R.drawable.icon_jiantou_down));
                break;
            default:
                break;
        }
    }

    @Override
    public void getAedData(AedData aedData) {
        // Replaces placeList with the fetched list and sets hasData; processData then recomputes
        // only if a fix has already arrived, otherwise the first fix triggers it.
        placeList = aedData.getList();
        // 标记已获取到数据
        hasData = true;
        // 尝试处理数据
        processData();
    }

    /**
     * The device request is deferred to map load so that markers are added to a map that has
     * finished loading; the result returns through getAedData.
     */
    @Override
    public void onMapLoaded() {
        // 地图加载完成后再获取AED位置信息
        mPresenter.getAedData();  // 请求后台获取所有AED设备数据
    }

    /**
     * Fed by the location client listener in initLocation and by startTestLocationUpdates; it
     * decides whether a fix is new enough to trigger a recompute and whether the camera should
     * follow.
     */
    @Override
    public void onMyLocationChange(Location location) {
        // 检查对象是否已销毁
        if (isDestroyed || aMap == null) {
            return;
        }

        // Only latitude and longitude are used from the fix.
        LatLng newLocation = new LatLng(location.getLatitude(), location.getLongitude());

        // 首次获取位置时，强制计算距离
        if (myLocation == null) {
            // The first fix is always accepted: it seeds both reference points, zooms to level 17
            // on the user and returns before the follow step.
            myLocation = newLocation;
            lastLocation = newLocation;
            hasLocation = true;
            // 首次定位，将地图中心移到当前位置
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(newLocation, 17));
            processData();
            return;
        }

        // 检查位置是否发生显著变化
        float distance = AMapUtils.calculateLineDistance(lastLocation, newLocation);
        // Because lastLocation only moves when a fix is accepted, small moves add up: three 2 m
        // steps in one direction give 2, 4 and then 6 m, and the third triggers a recompute.
        if (distance >= LOCATION_UPDATE_DISTANCE) {  // 移动超过5米才更新
            myLocation = newLocation;
            lastLocation = newLocation;
            processData();
        }

        // The camera follows every fix while following is on, even one below the 5 m threshold
        // that does not trigger a recompute.
        if (isFollowUser) {
            // 将地图中心移到当前位置
            aMap.animateCamera(CameraUpdateFactory.newLatLng(newLocation));
        }
    }

    /**
     * 处理数据，当位置和AED数据都就绪时才进行距离计算
     */
    private void processData() {
        // A pass needs a fix, the device data, a live activity and no pass already running.
        if (isDestroyed || !hasLocation || !hasData || isCalculatingDistance) {
            return;
        }

        // Set before any work, so nested calls to processData during this pass return at once.
        isCalculatingDistance = true;
        
        // 清空之前的数据
        nearbyList.clear();
        // Entries left over from an earlier pass are discarded before the full list is queued
        // again.
        calculateQueue.clear();
        
        // 将所有AED加入队列
        for (AedDataList place : placeList) {
            calculateQueue.offer(place);
        }
        
        // 开始处理第一批
        processBatch();
    }

    private void processBatch() {
        // With an empty placeList this goes straight to finishProcessing, which clears the markers
        // and gives the adapter an empty list.
        if (calculateQueue.isEmpty()) {
            finishProcessing();
            return;
        }

        // 每次处理5个AED设备
        int count = 0;
        // Takes at most BATCH_PROCESS_SIZE entries; with 12 devices the calls take 5, 5 and then
        // 2.
        while (!calculateQueue.isEmpty() && count < BATCH_PROCESS_SIZE) {
            final AedDataList place = calculateQueue.poll();
            count++;
            // calculateDistance calls back before it returns, so each place's distance is recorded
            // and the queue is advanced before the loop polls the next entry.
            calculateDistance(place, myLocation, distance -> {
                // A negative value marks coordinates that could not be parsed; such a place gets
                // no distance text and never joins nearbyList.
                if (distance >= 0) {
                    updatePlaceDistance(place, distance);
                }
                continueProcessQueue();
            });
        }
    }

    private void calculateDistance(AedDataList place, LatLng myLocation, DistanceCallback callback) {
        // On this early return the callback is not invoked, so the queue is not advanced from
        // here.
        if (isDestroyed || aMap == null) {
            return;
        }

        try {
            // Straight-line distance in metres between the user and the device.
            float distance = AMapUtils.calculateLineDistance(
                    myLocation,
                    new LatLng(Double.parseDouble(place.getLat()) + LAT_LON_OFFSET,
                            Double.parseDouble(place.getLon()) + LAT_LON_OFFSET)
            );
            callback.onDistanceCalculated(distance);
        } catch (NumberFormatException e) {
            Log.e(TAG, "Invalid coordinate format", e);
            // -1 is the sentinel that the callback in processBatch skips.
            callback.onDistanceCalculated(-1);
        }
    }

    /**
     * Writes the rounded distance into the shared place object, for example 812.6 m becomes
     * "813米"; this text is what the sort in finishProcessing parses and what the marker snippet
     * shows.
     */
    private void updatePlaceDistance(AedDataList place, float distance) {
        // 更新距离显示
        place.setDistance(String.format("%d米", Math.round(distance)));

        // 如果在附近列表中添加
        if (distance <= NEARBY_DISTANCE) {
            // Devices farther than NEARBY_DISTANCE keep their distance text and their marker but
            // stay out of the list.
            nearbyList.add(place);
        }

        // 更新UI
        if (nearbyList.isEmpty()) {
            // The empty-state text is shown while no nearby device has been found and hidden after
            // the first one; with an empty placeList this method never runs and the text keeps its
            // previous state.
            mDescTV.setVisibility(View.VISIBLE);
            mDescTV.setText("您身边暂无AED设备");
        } else {
            mDescTV.setVisibility(View.GONE);
            // 不立即设置数据到适配器
        }
    }

    /**
     * 继续处理队列
     */
    private void continueProcessQueue() {
        // runOnUiThread runs the action at once when already on the main thread and posts it
        // otherwise; it either takes the next batch or finishes once the queue is drained.
        runOnUiThread(() -> {
            if (!calculateQueue.isEmpty()) {
                processBatch();
            } else {
                finishProcessing();
            }
        });
    }

    /**
     * 完成所有处理
     */
    private void finishProcessing() {
        // 对nearbyList按距离从小到大排序
        Collections.sort(nearbyList, (p1, p2) -> {
            // Sorts by the number parsed from the distance text, for example "813米" gives 813;
            // text that does not parse compares as equal, and Collections.sort is stable, so such
            // entries keep their relative order.
            try {
                int d1 = Integer.parseInt(p1.getDistance().replace("米", ""));
                int d2 = Integer.parseInt(p2.getDistance().replace("米", ""));
                return Integer.compare(d1, d2);
            } catch (NumberFormatException e) {
                return 0;
            }
        });
        
        // 更新地图标记
        updateMarkersSmooth();
        
        // 一次性更新列表
        mRedAdapter.setData(nearbyList);
        // Cleared only after the markers and the list are updated, which reopens processData for
        // the next fix or data arrival.
        isCalculatingDistance = false;
    }

    /**
     * 更新地图标记
     */
    private void updateMarkersSmooth() {
        // After destruction no markers are rebuilt; the list update in finishProcessing still
        // runs.
        if (isDestroyed || aMap == null) {
            return;
        }

        // 清除旧标记
        for (Marker marker : markerList) {
            // All markers from the previous pass are removed, so devices that vanished from
            // placeList lose their markers.
            marker.remove();
        }
        markerList.clear();

        // 添加新标记
        for (AedDataList place : placeList) {
            // Every device gets a marker, not only nearby ones; a device with unparseable
            // coordinates is logged and gets none.
            try {
                LatLng latLng = new LatLng(
                    Double.parseDouble(place.getLat()) + LAT_LON_OFFSET,
                    Double.parseDouble(place.getLon()) + LAT_LON_OFFSET
                );

                // 创建标记
                MarkerOptions markerOptions = new MarkerOptions()
                        .position(latLng)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_aed))
                        .title(place.getPlaceName())
                        .snippet(String.format("地址: %s\n距离: %s\n点击可以导航前往", place.getAddress(), place.getDistance()));

                Marker marker = aMap.addMarker(markerOptions);
                // The place is attached so that the info window click and the lastClickedMarker
                // match can recover it from the marker.
                marker.setObject(place);
                markerList.add(marker);

                // 如果这个标记是之前点击的标记，更新引用
                if (lastClickedMarker != null && place.equals(lastClickedMarker.getObject())) {
                    lastClickedMarker = marker;
                }

            } catch (NumberFormatException e) {
                Log.e(TAG, "Invalid coordinate format", e);
            }
        }

        // 更新所有标记的 snippet
        for (Marker marker : markerList) {
            if (marker.getObject() instanceof AedDataList) {
                AedDataList place = (AedDataList) marker.getObject();
                marker.setSnippet(String.format("地址: %s\n距离: %s\n点击可以导航前往",
                        place.getAddress(), place.getDistance()));
            }
        }

        // 如果有之前点击的标记，显示其 infowindow
        if (lastClickedMarker != null) {
            // Reopens the remembered info window so that the rebuild caused by a location change
            // does not close what the user was reading.
            lastClickedMarker.showInfoWindow();
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        if (isDestroyed || aMap == null) {
            return;
        }

        // Only markers carrying an AedDataList open the navigation dialog.
        if (marker.getObject() instanceof AedDataList) {
            AedDataList place = (AedDataList) marker.getObject();
            locationDialog.show(place);
        }
    }

    // 定义距离计算回调接口
    private interface DistanceCallback {
        /**
         * Receives the distance in metres, or -1 when the place's coordinates could not be parsed.
         */
        void onDistanceCalculated(float distance);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView requires the activity's lifecycle to be forwarded; onPause and onDestroy do the
        // same below.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Teardown order matters: the destroyed flag is set before anything is released so late
     * callbacks bail out, and the base class is destroyed last.
     */
    @Override
    protected void onDestroy() {

        // 1. 设置销毁标志
        isDestroyed = true;
        
        // 2. 在父类destroy之前做自己的清理
        if (locationDialog != null) {
            // Dismissed while the window is still attached to the activity.
            locationDialog.dismiss();
        }
        
        if (testHandler != null) {
            // A null token removes every pending callback, which stops the self-reposting mock
            // runnable.
            testHandler.removeCallbacksAndMessages(null);
        }
        
        if (mapView != null) {
            // The map view is released before the location client, and any location callback still
            // arriving meanwhile returns on isDestroyed.
            mapView.onDestroy();
        }

        // 3. 停止定位客户端并释放资源
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            // Cleared so that a later initLocation does not try to stop it a second time.
            locationClient = null;
        }
        
        // 4. 最后调用父类的onDestroy
        super.onDestroy();
    }

    // 测试用的定位方法
    private void startTestLocationUpdates() {
        // 检查Activity状态
        if (isDestroyed || aMap == null) {
            return;
        }

        // 首次更新，使用初始位置
        Location location = new Location("test");
        // The first mock fix at the fixed center is delivered at once and goes through the
        // first-fix branch of onMyLocationChange.
        location.setLatitude(PKU_LAT);
        location.setLongitude(PKU_LON);
        onMyLocationChange(location);

        // 创建重复的位置更新Runnable
        final Runnable locationUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                // 每次更新前检查Activity状态
                if (isDestroyed || aMap == null) {
                    return;
                }

                // 在当前偏移量上叠加一个小的随机偏移
                testLatOffset += (Math.random() - 0.5) * 0.0001;
                testLonOffset += (Math.random() - 0.5) * 0.0001;

                Location location = new Location("test");
                location.setLatitude(PKU_LAT + testLatOffset);
                location.setLongitude(PKU_LON + testLonOffset);
                // Mock fixes take the same path as real ones, so the 5 m threshold and camera
                // following apply to them too.
                onMyLocationChange(location);

                // 设置下一次更新
                testHandler.postDelayed(this, TEST_LOCATION_UPDATE_INTERVAL);
            }
        };

        // 开始定期更新
        testHandler.postDelayed(locationUpdateRunnable, TEST_LOCATION_UPDATE_INTERVAL);
    }

    /**
     * Handles walking-route results by storing a distance in distanceCache and advancing the
     * queue; the other route types are ignored.
     */
    private RouteSearch.OnRouteSearchListener routeSearchListener = new RouteSearch.OnRouteSearchListener() {
        @Override
        public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
            // 不需要处理公交路线
        }

        @Override
        public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {
            // 不需要处理驾车路线
        }

        @Override
        public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
            // 检查Activity状态
            if (isDestroyed || aMap == null) {
                return;
            }

            // A result is used only with this specific error code and a non-null result; anything
            // else falls through to the straight-line fallback.
            if (errorCode == 1000 && result != null) {
                if (result.getPaths() != null && !result.getPaths().isEmpty()) {
                    // Only the first returned path is used, and its distance is stored.
                    WalkPath path = result.getPaths().get(0);
                    float distance = path.getDistance();
                    
                    // 缓存距离结果
                    String key = generateDistanceKey(result.getStartPos(), result.getTargetPos());
                    distanceCache.put(key, distance);
                    
                    // 继续处理队列中的下一个
                    continueProcessQueue();
                }
            } else {
                // 如果路线规划失败，使用直线距离
                if (result != null) {
                    // When the route search fails but the result still carries its endpoints, the
                    // straight line between them is cached instead, so the queue is still
                    // advanced.
                    float distance = AMapUtils.calculateLineDistance(
                        new LatLng(result.getStartPos().getLatitude(), result.getStartPos().getLongitude()),
                        new LatLng(result.getTargetPos().getLatitude(), result.getTargetPos().getLongitude())
                    );
                    String key = generateDistanceKey(result.getStartPos(), result.getTargetPos());
                    distanceCache.put(key, distance);
                }
                continueProcessQueue();
            }
        }

        @Override
        public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {
            // 不需要处理骑行路线
        }
    };

    /**
     * Concatenates both endpoints, for example start 39.99,116.31 and target 39.98,116.30 give
     * "39.99,116.31_39.98,116.3", since Double's text drops trailing zeros; swapping start and
     * target gives a different key.
     */
    private String generateDistanceKey(LatLonPoint start, LatLonPoint end) {
        return start.getLatitude() + "," + start.getLongitude() + "_" + end.getLatitude() + "," + end.getLongitude();
    }

    /**
     * Any existing client is stopped and released first so that repeated calls never leave two
     * clients reporting fixes.
     */
    private void initLocation() {
        // 初始化定位客户端
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }

        try {
            // The application context keeps the client from holding on to this activity; a
            // creation failure is rethrown unchecked.
            locationClient = new AMapLocationClient(getApplicationContext());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        
        // 设置定位参数
        locationOption = new AMapLocationClientOption();
        // 高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置定位间隔为10秒
        locationOption.setInterval(LOCATION_UPDATE_INTERVAL);

        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        
        // 设置定位回调监听
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (isDestroyed || aMap == null) {
                    return;
                }
                
                // An error code of 0 marks a successful fix; anything else, or a null fix, is only
                // logged and never reaches onMyLocationChange.
                if (location != null && location.getErrorCode() == 0) {
                    // 定位成功，将AMapLocation转换为Location
                    Location androidLocation = new Location("amap");
                    androidLocation.setLatitude(location.getLatitude());
                    androidLocation.setLongitude(location.getLongitude());
                    
                    // 调用onMyLocationChange处理位置变化
                    onMyLocationChange(androidLocation);
                } else {
                    Log.e(TAG, "定位失败: " + (location != null ? location.getErrorInfo() : "null"));
                }
            }
        });
        
        // 开始定位
        locationClient.startLocation();
    }



    // 移动相机以显示所有标记点和用户位置
    private void moveToShowAllMarkersAndUser() {
        // Fitting needs the map, a fix and at least one device.
        if (aMap == null || myLocation == null || placeList == null || placeList.isEmpty()) {
            return;
        }

        // 创建一个LatLngBounds.Builder来构建边界
        LatLngBounds.Builder builder = LatLngBounds.builder();

        // 包含用户位置
        builder.include(myLocation);

        // 包含所有标记点
        for (AedDataList place : placeList) {
            // Devices whose coordinates do not parse are left out of the bounds instead of
            // aborting the fit.
            try {
                LatLng markerPosition = new LatLng(
                        Double.parseDouble(place.getLat()) + LAT_LON_OFFSET,
                        Double.parseDouble(place.getLon()) + LAT_LON_OFFSET
                );
                builder.include(markerPosition);
            } catch (Exception e) {
                // 如果某个标记点的坐标无效，跳过它
                continue;
            }
        }

        // 构建边界
        LatLngBounds bounds = builder.build();

        // 移动相机，留出一些边距
        int padding = 100; // 边距大小（像素）
        // The user and every parseable device are fitted on screen with a 100 px margin on each
        // side.
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
    }
}
