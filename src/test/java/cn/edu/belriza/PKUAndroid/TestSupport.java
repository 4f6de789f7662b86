package cn.edu.belriza.PKUAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import cn.edu.belriza.PKUAndroid.base.http.cookie.CookieUtil;
import cn.edu.belriza.PKUAndroid.ui.login.LoginV2Activity;

import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.function.BooleanSupplier;

import localserver.LocalServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared test helper: one local server per JVM (pku.server points at it unless given), a fresh
 * app store per test, waiting on the main looper, starting what an intent resolves to, and login
 * through the app's own login screen.
 */
public final class TestSupport {
    /** The in-process server, or null when -Dpku.server names another one. */
    public static final LocalServer SERVER;

    static {
        try {
            // each Robolectric sandbox (e.g. native graphics) loads this class anew: it gets its own server then
            SERVER = System.getProperty("pku.server") == null || System.getProperty("pku.server.local") != null ? LocalServer.start(0) : null;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        if (SERVER != null) {
            System.setProperty("pku.server", SERVER.url());
            System.setProperty("pku.server.local", "true");
        }
    }

    /** Gives this test's application an empty store (the app keeps Hawk and cookies in statics). */
    public static void reset() {
        if (SERVER != null) System.setProperty("pku.server", SERVER.url());
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        CookieUtil.removeCookie();
    }

    /** Idles the main looper until the condition holds; fails after ms. */
    public static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in " + ms + " ms");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The next activity the app started (as Android would resolve its intent), or null. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) intent.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        return intent;
    }

    /** Starts the activity an intent resolves to and runs it to the resumed state. */
    @SuppressWarnings("unchecked")
    public static <A extends Activity> A start(Intent intent) throws ClassNotFoundException {
        Class<A> cls = (Class<A>) Class.forName(intent.getComponent().getClassName());
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Logs in on the login screen (the sign-in stand-in takes any password); the user is then stored. */
    public static LoginV2Activity login(String account) {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_userName)).setText(account);
        ((EditText) login.findViewById(R.id.login_passwd)).setText("secret");
        ((CheckBox) login.findViewById(R.id.activity_login_cb)).setChecked(true);
        login.findViewById(R.id.login_submit).performClick();
        waitFor(login::isFinishing, 10000);
        return login;
    }

    /** Lets the screen draw (a few frames), then returns the first view under root (depth first) showing this text, or null. */
    public static android.view.View withText(android.view.View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        return find(root, text);
    }

    private static android.view.View find(android.view.View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The texts of the latest dialog while it shows (visible text views, each followed by "|"), or "". */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : texts(d.getWindow().getDecorView());
    }

    private static String texts(android.view.View v) {
        if (v.getVisibility() != android.view.View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof android.widget.TextView ? ((android.widget.TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++)
            sb.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
