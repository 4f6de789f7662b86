/*
 * Installs a process-wide handler that, on any uncaught throwable, opens the crash screen with
 * that throwable and then ends the process. register replaces any earlier default handler, so it
 * belongs early in startup.
 */
package cn.edu.belriza.PKUAndroid.base.crash;

import android.app.Application;
import android.os.Process;

import cn.edu.belriza.PKUAndroid.ui.other.CrashActivity;

/**
 * Uncaught exceptions open the crash screen in a fresh process.
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final Application mApplication;

    private CrashHandler(Application application) {
        mApplication = application;
    }

    public static void register(Application application) {
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(application));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        CrashActivity.start(mApplication, throwable);
        // The process is ended right after the screen is started, so the app never runs on in the
        // state the throwable left.
        Process.killProcess(Process.myPid());
        System.exit(10);
    }
}
