/*
 * Runs the app under Robolectric from its resolved entry activity and follows the chain of started
 * activities. It makes up to ten hops, each starting the activity, then giving it a second of real
 * time and an idle main looper before taking the next started intent. It keeps the last activity
 * that is not finishing as the screen reached, then prints its shown texts depth-first and renders
 * its decor view into a PNG.
 */
package cn.edu.belriza.PKUAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a tap on its icon does (or on a shortcut: -Dstart.action=static_scan|pay_code|
 * authentication_code): resolves the launcher from the manifest, starts it and every activity it
 * starts in turn, then prints the screen reached and its texts and saves target/start.png.
 * Server: -Dpku.server=URL, else the local server in-process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        Object server = TestSupport.SERVER; // starts the local server unless -Dpku.server is given
        System.out.println("Server: " + System.getProperty("pku.server"));
        String action = System.getProperty("start.action");
        // Without start.action this is the launcher query; otherwise the named action is resolved
        // as a shortcut would be.
        Intent intent = action == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER) : new Intent(action);
        // Resolution is limited to this app's package, and the first match is used, so an action
        // no activity handles makes get(0) throw.
        intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        intent.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);

        Activity top = null;
        // The cap of ten hops ends the loop even if activities keep starting one another.
        for (int i = 0; intent != null && i < 10; i++) {
            System.out.println("Start: " + intent.getComponent().getClassName() + " (" + intent.getAction() + ")");
            Activity activity = TestSupport.start(intent);
            // The first activity is kept even if it finishes, and any later one that stays open
            // replaces it, so a splash that finishes and starts the main screen leaves the main
            // screen as top.
            if (top == null || !activity.isFinishing()) top = activity;
            Thread.sleep(1000); // let network answers arrive
            // Idling runs the main-thread callbacks that the network answers posted during the
            // sleep.
            shadowOf(Looper.getMainLooper()).idle();
            // Only intents that name a component are followed; the rest are skipped until one
            // names a component or none remain.
            intent = TestSupport.nextStarted();
            while (intent != null && intent.getComponent() == null) intent = TestSupport.nextStarted();
        }
        System.out.println("Screen: " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        printTexts(root);
        // The bitmap matches the decor view's laid-out size, 720 by 1280 px under the 360x640 dp
        // xhdpi qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // The target directory is created if missing, so the stream below can open the file.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A hidden view skips its whole subtree, so only what is on screen is printed.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView prints its hint instead, and one with neither prints nothing.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) System.out.println("  " + shown);
        } else if (view instanceof ViewGroup) {
            // Children are visited in index order, giving a depth-first listing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
        }
    }
}
