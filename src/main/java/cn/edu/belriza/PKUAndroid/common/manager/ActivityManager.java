/*
 * Keeps an ordered list of live activities from application lifecycle callbacks once init
 * registers it. Creating or resuming an activity moves it to the end, and destroying it removes
 * it, so the end of the list holds the activity seen most recently.
 */
package cn.edu.belriza.PKUAndroid.common.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activity stack, kept from the lifecycle callbacks; the last one is on top.
 */
public final class ActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile makes the double-checked lock in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile ActivityManager sInstance;
    private final List<Activity> mActivities = new ArrayList<>();
    private Application mApplication;

    public static ActivityManager getInstance() {
        if (sInstance == null) {
            synchronized (ActivityManager.class) {
                if (sInstance == null) {
                    sInstance = new ActivityManager();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
        // Drops activities kept from any earlier init; each call registers this object again with
        // the given application.
        mActivities.clear();
        application.registerActivityLifecycleCallbacks(this);
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * The activity created or resumed last and not destroyed yet, or null.
     */
    public Activity getTopActivity() {
        return mActivities.isEmpty() ? null : mActivities.get(mActivities.size() - 1);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Removing first keeps each activity in the list once; for example, [A, B] becomes [B, A]
        // when A resumes.
        mActivities.remove(activity);
        mActivities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        onActivityCreated(activity, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        mActivities.remove(activity);
    }
}
