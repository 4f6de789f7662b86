package cn.edu.belriza.PKUAndroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.belriza.PKUAndroid.base.http.ApiRetrofit;
import cn.edu.belriza.PKUAndroid.base.http.cookie.CookieUtil;
import cn.edu.belriza.PKUAndroid.ui.login.LoginV2Activity;
import cn.edu.belriza.PKUAndroid.ui.main.MainV2Activity;

import com.orhanobut.hawk.Hawk;

import io.reactivex.schedulers.Schedulers;

import java.time.Duration;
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
        settle(); // what an earlier test left waiting on the server ends in that test's store
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        CookieUtil.removeCookie();
        // countdowns an earlier test left running stop here, so they can't reach its screens later
        Schedulers.shutdown();
        Schedulers.start();
    }

    /** Lets the app's requests under way finish and the steps they post run: none is running for four looks in a row. */
    public static void settle() {
        settle(ApiRetrofit.getInstance().getOkHttpClient());
    }

    /** The same for another of the app's HTTP clients. */
    public static void settle(okhttp3.OkHttpClient client) {
        okhttp3.Dispatcher calls = client.dispatcher();
        int[] quiet = {0};
        waitFor(() -> (quiet[0] = calls.runningCallsCount() == 0 ? quiet[0] + 1 : 0) > 3, 10000);
    }

    /** Idles the main looper until the condition holds; fails after ms. */
    public static void waitFor(BooleanSupplier condition, long ms) {
        // a slow or busy machine gets three times the time asked for
        long end = System.currentTimeMillis() + 3 * ms;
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

    /** The next activity the app started (a copy, resolved as Android would), or null. */
    public static Intent nextStarted() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null && intent.getComponent() == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (!found.isEmpty()) intent = new Intent(intent).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        }
        return intent;
    }

    /** Waits for the app to start an activity of that class, skipping the others. */
    public static Intent next(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (Intent i = nextStarted(); i != null && found[0] == null; i = nextStarted()) {
                if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        }, 10000);
        return found[0];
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

    /** Logs in through the app and runs the Main screen it opens until its home tab shows the favorites. */
    public static ActivityController<MainV2Activity> home(String account) {
        login(account);
        ActivityController<MainV2Activity> c = Robolectric.buildActivity(MainV2Activity.class, nextStarted()).setup();
        View fav = c.get().findViewById(R.id.fragment_home_center_favorite_root_ll);
        SwipeRefreshLayout srl = c.get().findViewById(R.id.fragment_home_center_root_srl);
        waitFor(() -> !srl.isRefreshing() && texts(fav).length() > "我的常用|".length(), 10000);
        return c;
    }

    /** Taps the item showing the text, as a finger would (its nearest clickable parent). */
    public static void tap(View root, String text) {
        View v = withText(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen draw (a few frames), then returns the first view under root (depth first) showing this text, or null. */
    public static View withText(View root, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return find(root, text);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The texts of the latest dialog while it shows (visible text views, each followed by "|"), or "". */
    public static String dialogText() {
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : shown(d.getWindow().getDecorView());
    }

    /** The visible texts under a view once laid out, each followed by "|". */
    public static String texts(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return shown(v);
    }

    private static String shown(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            sb.append(shown(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }
}
