/*
 * Shows a crash screen for a Throwable carried in the Intent extra set by start. initData titles
 * the screen with the exception's simple class name and shows its stack trace followed by its
 * cause's trace. Each (File.ext:line) reference is underlined and coloured, blue for app frames
 * and grey for frames under the listed system package prefixes. The trace string is kept in a
 * field so the share button can send it as plain text; the info button opens a side drawer and the
 * restart button goes back.
 */
package cn.edu.belriza.PKUAndroid.ui.other;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 错误界面
 */
public final class CrashActivity extends BaseV2Activity {

    /** Intent 存储错误的 key */
    private static final String INTENT_KEY_IN_THROWABLE = "throwable";

    // 系统包名前缀
    private static final String[] SYSTEM_PACKAGE_PREFIX_LIST = {
            "android", "com.android",
            "androidx", "com.google.android",
            "java", "javax",
            "dalvik", "kotlin"
    };

    // (文件名.后缀:行数)
    private static final Pattern CODE_REGEX = Pattern.compile("\\(\\w+\\.\\w+:\\d+\\)");

    /**
     * 启动这个 Activity
     */
    public static void start(Application context, Throwable throwable) {
        // A null throwable starts nothing.
        if(throwable ==null){
            return;
        }
        Intent intent = new Intent(context, CrashActivity.class);
        // 如果这个 Throwable 对象无法序列化，会导致应用直接崩溃
        intent.putExtra(INTENT_KEY_IN_THROWABLE, throwable);
        // 如果从 Application 启动 Activity 一定要加这个 flag
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.crash_activity;
    }

    private TextView mTitleView;
    private DrawerLayout mDrawerLayout;
    private TextView mInfoView;
    private TextView mMessageView;

    @Override
    public void initView() {
        mTitleView=findViewById(R.id.tv_crash_title);
        mDrawerLayout=findViewById(R.id.dl_crash_drawer);
        mInfoView=findViewById(R.id.tv_crash_info);
        mMessageView=findViewById(R.id.tv_crash_message);
        // All three icons route to onClick below.
        setOnClickListener(R.id.iv_crash_info, R.id.iv_crash_share, R.id.iv_crash_restart);
    }

    @Override
    public void initData() {
        // Without the extra, the layout keeps its default texts and nothing else is read.
        final Throwable throwable = (Throwable) getIntent().getSerializableExtra(INTENT_KEY_IN_THROWABLE);
        if(throwable ==null){
            return;
        }
        mTitleView.setText(throwable.getClass().getSimpleName());
        final StringWriter writer=new StringWriter();
        final PrintWriter printWriter=new PrintWriter(writer);

        throwable.printStackTrace(printWriter);

        // 获取主因
        final Throwable cause= throwable.getCause();
        if(cause!=null){
            // The cause's trace is written after the full trace of the throwable itself.
            cause.printStackTrace(printWriter);
        }

        // 获取这个异常的栈
        mStackTrace=writer.toString();

        // 设置高亮
        final Matcher matcher=CODE_REGEX.matcher(mStackTrace);
        final SpannableStringBuilder builder=new SpannableStringBuilder(mStackTrace);
        // With an empty trace, no spans are built and the message view is left unset.
        if(
                builder.length()>0
        ){
            while (matcher.find()){
                int startIndex=matcher.start();
                int endIndex=matcher.end();

                // Example: in "at a.b.Foo.run(Foo.java:42)" the match is "(Foo.java:42)"; moving
                // both ends inward by one leaves the span on "Foo.java:42" without the
                // parentheses.
                startIndex+=1;
                endIndex-=1;

                // Searching back from the match finds the "at " that opens its frame line, so
                // atCode becomes "at a.b.Foo.run(" and is tested against the prefixes. With no "at
                // " before it, the frame stays grey.
                final int lastAtCodeIndex=mStackTrace.lastIndexOf("at ", startIndex);
                int atCodeColor=0xFF999999;
                if(lastAtCodeIndex!=-1){
                    final CharSequence atCode=builder.subSequence(lastAtCodeIndex, startIndex);
                    if(TextUtils.isEmpty(atCode)){
                        continue;
                    }
                    boolean isSystemPackage=false;

                    for(String packageName:SYSTEM_PACKAGE_PREFIX_LIST){
                        // This is a plain prefix test, so "at android" also matches androidx
                        // frames and "at java" also matches javax frames.
                        if(atCode.toString().startsWith("at " + packageName)){
                            isSystemPackage=true;
                            break;
                        }
                    }

                    // 应用自己的代码高亮显示
                    if(!isSystemPackage){
                        atCodeColor=0xFF287BDE;
                    }
                }

                final ForegroundColorSpan textColorSpan=new ForegroundColorSpan(atCodeColor);
                // Colour and underline cover the same range, and the exclusive flags stop them
                // from growing when text is inserted at either edge.
                builder.setSpan(textColorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                final UnderlineSpan underlineSpan=new UnderlineSpan();
                builder.setSpan(underlineSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            mMessageView.setText(builder);
        }
        final DisplayMetrics metrics=getResources().getDisplayMetrics();
        // 最短的值（宽和高）
        int smallestValue = Math.min(metrics.widthPixels, metrics.heightPixels);
        // 最小密度
        float minimumDensity = metrics.density;
        // DENSITY_MEDIUM is the lowest of the four thresholds, so the test passes only when
        // densityDpi is at most 160. In that case minimumDensity takes the dpi number, e.g. 160,
        // instead of the scale factor 1.0.
        if (metrics.densityDpi <= DisplayMetrics.DENSITY_XXHIGH &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_HIGH &&
                metrics.densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            minimumDensity = metrics.densityDpi;
        }

        // 品牌
        String brand = Build.BRAND;
        // 型号
        String model = Build.MODEL;
        // 设备类型
        isTablet();
        // 屏幕密度（120 / 160 / 240 ...）
        int densityDpi = metrics.densityDpi;
        // 屏幕密度（0.75 / 1.0 / 1.5 ...）
        float density = metrics.density;
        // 版本
        String version = Build.VERSION.RELEASE;
        // CPU 架构
        String cpuAbi = Build.SUPPORTED_ABIS[0];
        // Month-day hour:minute in the default locale, with no year.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        try {
            // GET_PERMISSIONS is needed for requestedPermissions to be filled in.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PERMISSIONS);
            // 应用的首次安装时间
            String firstInstallTime = dateFormat.format(new Date(packageInfo.firstInstallTime));
            // 应用的最近一次更新时间
            String lastUpdateTime = dateFormat.format(new Date(packageInfo.lastUpdateTime));
            // 获取当前时间
            String time = dateFormat.format(new Date());

            // 获取所有权限
            final List<String> permissions= Arrays.asList(packageInfo.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package lookup fails, a short toast reports that the app info could not be
            // read, and the screen stays open.
            Toast.makeText(this, "获取应用信息失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if(id==R.id.iv_crash_info){
            // Opens the info drawer from the start edge, which is the left in left-to-right
            // layouts.
            mDrawerLayout.openDrawer(GravityCompat.START);
        }else if(id==R.id.iv_crash_share){
            final Intent shareIntent=new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Shares the trace kept by initData.
            shareIntent.putExtra(Intent.EXTRA_TEXT, mStackTrace);
            startActivity(Intent.createChooser(shareIntent, ""));
        }else if(id==R.id.iv_crash_restart){
            // Restart only performs back navigation here.
            onBackPressed();
        }
    }

    /**
     * Set in initData and read by the share button.
     */
    private String mStackTrace;

    public boolean isTablet(){
        // True for the large and xlarge screen size buckets.
        return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
