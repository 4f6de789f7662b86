/*
 * Sets up app-wide services at process start and watches activity start/stop events to decide when
 * the user must pass a lock check again. onCreate publishes the static references, builds Hawk
 * storage, configures the WebView cache, registers the lifecycle callbacks and may show the
 * assistant floating window. The callbacks share activitiesCount and a background timestamp. When
 * the first activity starts after more than ten minutes in the background, the verify flag is
 * reset. Except on a cold launch, the user is also sent to the welcome, login or main screen.
 */
package cn.edu.belriza.PKUAndroid.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.base.crash.CrashHandler;
import cn.edu.belriza.PKUAndroid.common.manager.ActivityManager;
import cn.edu.belriza.PKUAndroid.common.manager.WeChatManager;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;

import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.anim.DefaultAnimator;
import com.lzf.easyfloat.enums.ShowPattern;
import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;
import com.orhanobut.hawk.Hawk;

import java.util.LinkedList;
import java.util.List;

import ren.yale.android.cachewebviewlib.CacheType;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class MyApplication extends Application {
    /**
     * Assigned only in onCreate, so getInstance returns null if called before the application
     * object is created.
     */
    private static MyApplication instance;
    public static MyApplication mApp;
    public static Context context;
    /**
     * 10 × 60 × 1000 = 600000 ms, the ten-minute background gap after which a returning user is
     * checked again.
     */
    final int verifyTimeMillis = 10 * 60 * 1000;
    /**
     * Started-but-not-stopped activities. Zero means no activity is visible, which the callbacks
     * treat as the app being in the background.
     */
    int activitiesCount = 0;
    private List<Activity> activities = new LinkedList<>();

    /**
     * True from onCreate until the first foreground check has run. In that state the check only
     * sets the verify flag and does not open another screen, because the launch intent is already
     * opening one.
     */
    private boolean isCoolLaunchApp = true;

    public static Application getInstance() {

        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before the two manager inits, which receive getInstance(); otherwise they would
        // be handed null.
        instance = this;
        ActivityManager.getInstance().init(getInstance());
        WeChatManager.getInstance().init(getInstance());
        context = this;
        mApp = this;
        isCoolLaunchApp = true;
        initHawk();
        AppStatusUtils.setAppCoolLaunchForMyPortlets(isCoolLaunchApp);
        L.e("AppCoolLaunchForMyPortlets: " + AppStatusUtils.getAppCoolLaunchForMyPortlets());
        if (activities == null) {
            activities = new LinkedList<>();
        } else {
            activities.clear();
        }
        initWebCache();
        registerActivityLifecycle();
        initEasyFloat();

    }

    /**
     * 初始化 WebVIew缓存处理
     */

    private void initWebCache() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // 1024 × 1024 × 1000 = 1048576000 bytes, about 1000 MiB of cache, with 20-second connect
        // and read timeouts.
        builder.setCacheSize(1024 * 1024 * 1000)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20)
                .setCacheType(CacheType.NORMAL);
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }

    /**
     * 初始化 本地抓取异常处理
     */

    private void initCrash(Application context) {
        CrashHandler.register(context);
    }

    private void initHawk() {
        // Guard so a second onCreate in the same process does not rebuild Hawk.
        if (!Hawk.isBuilt()) {
            Hawk.init(this)
                    .build();
        }
    }


    private void registerActivityLifecycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            // Starts at 0, so on the first start now − 0 is far above ten minutes and the
            // cold-launch branch always runs once.
            private long mBackGroundTime;

            public final int sAnimationId = 0;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {

                L.e("MyApplication onActivityStarted: isCoolLaunchApp = " + isCoolLaunchApp);

                L.e("MyApplication onActivityStarted: " + " = ",
                        System.currentTimeMillis() + " - " + mBackGroundTime + " = "
                                + (System.currentTimeMillis() - mBackGroundTime));

                // Example: the last activity stops at t and one starts at t + 11 min. That is
                // 660000 > 600000, so the check runs; at t + 5 min it is skipped. The count test
                // limits it to the first activity returning to the foreground.
                if (activitiesCount == 0 && (System.currentTimeMillis() - mBackGroundTime) > verifyTimeMillis) {
                    //切换后台
                    if (!isCoolLaunchApp) {
                        // The verify flag is true only if fingerprint or pattern lock is enabled,
                        // so users with neither are not asked.
                        if (InfoUtils.getIsFingerprintVerify() == true || InfoUtils.getIsPatternLockVerify() == true) {
                            InfoUtils.setIsVerify(true);
                        } else {
                            InfoUtils.setIsVerify(false);
                        }

                        // Routing order: first start goes to the MAIN action, no stored account
                        // goes to login, otherwise straight to the main screen.
                        if (AppStatusUtils.getIsFirstStart()) {
                            OpenActivityManager.open("android.intent.action.MAIN");
                        } else if (TextUtils.isEmpty(InfoUtils.getUserAccount())) {
                            OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Login");
                        } else {
                            //直接跳转进入首页
                            OpenActivityManager.openMain(activity);
                        }
                    } else {
                        if (InfoUtils.getIsFingerprintVerify() == true || InfoUtils.getIsPatternLockVerify() == true) {
                            InfoUtils.setIsVerify(true);
                        } else {
                            InfoUtils.setIsVerify(false);
                        }
                    }

                    // From here on, returns from a long background stay take the rerouting branch
                    // above.
                    isCoolLaunchApp = false;
                }
                // Incremented after the check so the check sees zero only for the first activity
                // becoming visible.
                activitiesCount++;
                Log.e(activity.getIntent().getAction(), ": onActivityStarted " + activitiesCount);
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                activitiesCount--;
                Log.e(activity.getIntent().getAction(), ": onActivityStopped " + activitiesCount);
                if (activitiesCount == 0) {
                    // Records when the app went fully to the background; onActivityStarted
                    // measures the gap against this.
                    mBackGroundTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }

            // Keeps the shared list free of duplicates, creating it if needed.
            public void addActivity(Activity activity) {
                if (activities == null) {
                    activities = new LinkedList<>();
                }

                if (!activities.contains(activity)) {
                    activities.add(activity);
                }
            }

            public void removeActivity(Activity activity) {
                if (activities != null) {
                    activities.remove(activity);
                }
            }

            // Finishes every listed activity. overridePendingTransition(0, 0) suppresses the
            // closing animation. The list itself is not cleared here.
            public void removeAllActivities() {
                for (Activity activity : activities) {
                    if (activity != null) {
                        activity.finish();
                        activity.overridePendingTransition(0, 0);
                    }
                }

            }

        });
    }

    private void initEasyFloat() {
        // The floating window is created only when the intelligent assistant setting is on and no
        // EasyFloat window is already showing, so repeated onCreate calls do not stack windows.
        if (InfoUtils.getIsIntelligentAssistant()) {
            if(!EasyFloat.isShow()) {
                EasyFloat.with(this.getApplicationContext())
                        // 设置浮窗显示类型
                        .setShowPattern(ShowPattern.FOREGROUND)
                        // 设置吸附模式
                        .setSidePattern(SidePattern.RESULT_SIDE)
                        // 设置浮窗是否可拖拽
                        .setDragEnable(true)
                        // 设置浮窗显示动画
                        .setAnimator(null)
                        .setGravity(Gravity.END | Gravity.BOTTOM, 30, -400)
                        .setAnimator(new DefaultAnimator())
                        // 设置状态栏沉浸
                        .setImmersionStatusBar(true)
                        .setLayout(R.layout.float_custom_1)
                        .registerCallbacks(new OnFloatCallbacks() {
                            // Reset on each finger-down and set by the drag callback, so
                            // touchEvent can tell a tap from a drag.
                            private boolean isDragging = false;

                            @Override
                            public void touchEvent(View view, MotionEvent event) {
                                // Called for each touch event on the window; only the finger's lift
                                // after a tap, not a drag, opens the chat screen, so a tap opens it once.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    isDragging = false;
                                }
                                if (event.getAction() == MotionEvent.ACTION_UP && !isDragging) {
                                    OpenActivityManager.open("cn.edu.belriza.PKUAndroid.Chat1");
                                }
                            }

                            @Override
                            public void createdResult(boolean b, String s, View view) {
                            }

                            @Override
                            public void drag(View view, MotionEvent motionEvent) {
                                isDragging = true;
                            }

                            @Override
                            public void dragEnd(View view) {
                            }

                            @Override
                            public void hide(View view) {
                            }

                            @Override
                            public void show(View view) {
                            }

                            @Override
                            public void dismiss() {
                            }
                        })
                        .show();
            }
        }
    }

}
