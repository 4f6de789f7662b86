/*
 * Shows one app module's web page in a WebView. It first asks the presenter for an access token,
 * then builds the module URL with that token, syncs cookies for it and loads it. A WebViewClient
 * keeps http(s) links inside the WebView and hands payment, wallet, map and dial schemes to other
 * apps through intents. A WebChromeClient handles progress, titles, file choosing and camera,
 * microphone and location requests, asking for runtime permissions as needed. Both clients share
 * isPageFinishedCoreLogicDone and lastFinishedUrl, so the finish work runs once per page even
 * though onProgressChanged also calls onPageFinished. Downloads run in a background task that
 * sends the WebView's cookies and then offers the saved file in an app chooser.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.http.cookie.CookieUtil;
import cn.edu.belriza.PKUAndroid.base.http.interceptor.ServerInterceptor;
import cn.edu.belriza.PKUAndroid.bean.token.AccessBean;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.InfoUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.LocalFileUtils;
import cn.edu.belriza.PKUAndroid.utils.T;
import cn.edu.belriza.PKUAndroid.utils.UrlUtils;
import cn.edu.belriza.PKUAndroid.utils.otp.PasscodeGenerator;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ViewHolder;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * The presenter calls this fragment back through the WebViewView interface: getAccessToken loads
 * the page and hideLoading stops the spinner. The fragment also receives pull-to-refresh events
 * and taps on the two title-bar icons.
 */
public class WebViewV2Fragment extends BaseV2Fragment<WebViewPresenter> implements
        WebViewView,
        SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    /**
     * Pull-to-refresh container whose spinner also serves as the loading indicator. initData and
     * tokenInvalid turn it on; onPageFinished, hideLoading and the non-error branch of onRefresh
     * turn it off.
     */
    private SwipeRefreshLayout rootSRL;

    private ScrollWebView mWebViewWV;
    private TextView mTitleTV;
    private TextView mErrorTV;
    private ImageView mBackIV;
    private ImageView mCloseIv;

    private Map<String, String> mHeads;
    /**
     * Limits how many times landing on the OAuth login page fetches a new token. Starting at 4,
     * the first three hits decrement it to 3, 2 and 1 and retry; the fourth hit brings it to 0,
     * shows the failure toast and resets it to 4.
     */
    private int maxReloadingCount = 4;
    private final static String TAG = "WebViewV2Fragment";
    /**
     * Token kind passed to the presenter. initData derives it from mModuleId, and every later
     * re-fetch (refresh after an error, login-page retry, re-login title) reuses it.
     */
    private String accessType = "access";
    /**
     * URL actually loaded. It starts as the module id and getAccessToken rebuilds it with the
     * token appended.
     */
    private String mUrl = "";
    private String mModuleName = "";

    /**
     * Holds one of three forms: a bare module id, a path starting with '/', or a full http URL.
     * getAccessToken builds a different URL for each form.
     */
    private String mModuleId = "";
    /**
     * When true, getAccessToken logs in through the one-time-code URL instead of the plain module
     * login.
     */
    private boolean isKeyModule = false;
    /**
     * Set by onReceivedError and cleared by onPageStarted. onPageFinished shows the WebView again
     * only while it is false. onRefresh re-fetches the token when it is true and only reloads when
     * it is false.
     */
    private boolean loadError = false;

    /**
     * Must be set before initView, which reads it once for the initial icon state.
     * updateNavigationControls then reads it on every page event.
     */
    private boolean isInSingleActivity = false;
    /**
     * Guards the one-time work in onPageFinished and is set true after that work runs.
     * onPageStarted, onRefresh, getAccessToken and a host or path change in
     * shouldOverrideUrlLoading clear it. onProgressChanged also clears it when the URL changed
     * without a page start.
     */
    private boolean isPageFinishedCoreLogicDone = false;
    /**
     * URL the finish work last ran for. onProgressChanged compares it with the current URL to spot
     * a page change that had no onPageStarted.
     */
    private String lastFinishedUrl = null;

    FragmentActivity mActivity;

    /**
     * Created in initData, not initView. The download listener and the permission callbacks that
     * use it therefore depend on initData having run.
     */
    RxPermissions rxPermissions;

    // 定义权限拒绝弹框
    DialogPlus grantDialog;
    /**
     * Text view inside grantDialog. Its text is set right before the dialog is shown, so one
     * dialog can carry different rationales.
     */
    TextView grantContentTV;

    /**
     * Stores the same value as both module id and starting URL. The id is kept separately because
     * getAccessToken rebuilds mUrl from it after every token fetch.
     */
    public void setUrl(String mModuleId) {
        this.mModuleId = mModuleId;
        mUrl = mModuleId;
    }

    /**
     * An empty or null name lets the page's own title show in onReceivedTitle. A non-empty name
     * always wins over the page title.
     */
    public void setTitle(String mModuleName) {
        this.mModuleName = mModuleName;
    }

    /**
     * Switches getAccessToken to the one-time-code login URL.
     */
    public void isKeyModule(boolean isKeyModule) {
        this.isKeyModule = isKeyModule;
    }

    /**
     * Call before the view is created. This flag decides whether the close icon is shown and
     * whether goBack finishes the host when there is no history.
     */
    public void isInSingleActivity(boolean isInSingleActivity) {

        this.isInSingleActivity = isInSingleActivity;
    }



    @Override
    protected WebViewPresenter createPresenter() {
        return new WebViewPresenter(this);
    }

    /**
     * Binds views and wires the WebView. It must run before initData, which uses rootSRL and
     * mWebViewWV through getAccessToken.
     */
    @Override
    public void initView() {
        super.initView();
        mActivity = getActivity();
        mWebViewWV = mView.findViewById(R.id.fragment_web_v2_wv);
        mTitleTV = mView.findViewById(R.id.layout_title_title_tv);
        mBackIV = mView.findViewById(R.id.layout_title_back_iv);
        mCloseIv = mView.findViewById(R.id.layout_title_close_iv);

        // Initial icon state before any page exists. updateNavigationControls refines it on each
        // page event from the WebView history.
        if (isInSingleActivity) {
            mBackIV.setVisibility(View.VISIBLE);
            mCloseIv.setVisibility(View.VISIBLE);
        } else {
            mBackIV.setVisibility(View.INVISIBLE);
            mCloseIv.setVisibility(View.INVISIBLE);
        }

        mErrorTV = mView.findViewById(R.id.fragment_web_v2_error_tv);


        // Settings and both clients are attached before anything loads, so the very first page
        // already goes through the URL routing and cache interception.
        setWebViewSettings();
        mWebViewWV.setWebViewClient(getWebViewClient());
        mWebViewWV.setWebChromeClient(getWebChromeClient());

        rootSRL = mView.findViewById(R.id.fragment_web_v2_root_srl);
        rootSRL.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);

        // The grant dialog is built once and reused. The download listener fills its text and
        // shows it before requesting storage, and the permission result dismisses it.
        View customView = View.inflate(mActivity, R.layout.dialog_grant, null);
        ViewHolder holder = new ViewHolder(customView);
        // With setCancelable(false) the user cannot close the dialog; only the permission result
        // callback dismisses it.
        grantDialog = DialogPlus.newDialog(mActivity).setContentHolder(holder)
                .setGravity(Gravity.TOP)
                .setOverlayBackgroundResource(R.color.dialog_background)
                .setCancelable(false)
                .create();
        grantContentTV = (TextView) customView.findViewById(R.id.dialog_grant_content_tv);

        initListener();
        // 添加 JavaScript 接口
        WebAppInterface addressSelectorInterface = new WebAppInterface(getContext(), mWebViewWV);                             // 定义时候传入实例化对象
        // Exposes the WebAppInterface object to page scripts under the global name Android. This
        // relies on JavaScript being enabled in setWebViewSettings, which runs earlier.
        mWebViewWV.addJavascriptInterface(addressSelectorInterface, "Android");
    }

    /**
     * Attaches click, refresh, download and scroll callbacks. rxPermissions is still null when
     * this runs and is assigned later in initData.
     */
    private void initListener() {
        mBackIV.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        rootSRL.setOnRefreshListener(this);
        // The listener gets each download the page starts, with its URL, Content-Disposition and
        // MIME type. It downloads the file itself instead of letting the WebView handle it.
        mWebViewWV.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 先进行存储权限判断，给个提示再申请
                if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    grantContentTV.setText("北京大学App需申请文件存储权限以便您保存下载文档并阅读。拒绝或者取消授权不影响使用其他服务");
                    grantDialog.show();
                }
                // The request runs whether or not the rationale dialog was shown. granted is true
                // only when both storage permissions are granted; if they already are, the result
                // comes back without a system prompt and the download starts at once.
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
                        ).
                        subscribe(granted -> {
                            if (grantDialog.isShowing()) {
                                grantDialog.dismiss();
                            }
                            if (granted) { // Always true pre-M
                                //申请存储权限成功之后，直接下载文件
                                L.e("==========开始下载文件==========");
                                showLoading();
                                // The local name is derived from the URL, the Content-Disposition
                                // header and the MIME type. The task receives the URL and this
                                // name as args[0] and args[1].
                                String fileName = LocalFileUtils.getFileName(url, contentDisposition, mimetype);
                                L.e("======fileName===", fileName);
                                // The download runs on a background thread. The showLoading just
                                // before it is undone by hideLoading in onPostExecute, whatever
                                // the result.
                                new DownloadFile().execute(url, fileName);
                            } else {
                                T.showToast("您必须打开相应的权限才能下载文件!");
                            }
                        });
            }
        });

        // A swipe down only starts a refresh when the page is at its top. With scrollY 0 the
        // WebView reports it cannot scroll up; with scrollY 300 the swipe scrolls the page
        // instead.
        rootSRL.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {
            @Override
            public boolean canChildScrollUp(@NonNull SwipeRefreshLayout parent, @Nullable View child) {
                return mWebViewWV.getScrollY() > 0;
            }
        });
    }

    /**
     * Copies cookies for the URL into the WebView's cookie store. getAccessToken calls it just
     * before loadUrl so the first request already carries them.
     */
    private void setCookie(String url) {
        CookieUtil.synchronousWebCookies(mWebViewWV, url);
    }

    @Override
    public void initData() {
        super.initData();
        // Permissions helper bound to this fragment. It is created here, so any permission path
        // needs initData to have run first.
        rxPermissions = new RxPermissions(this);
        // The spinner stays on until the token request ends through hideLoading or the page
        // finishes.
        rootSRL.setRefreshing(true);
        accessType = judgeAccessTypeBymModuleId(mModuleId);
        // The presenter answers in getAccessToken, which builds and loads the page URL.
        mPresenter.getData(accessType);
    }

    /**
     * Uses substring matching anywhere in the id, checked in order. An id containing the first
     * host gets "accessqrcode" even if it also contains the second. Bare module ids and every
     * other URL fall back to "access".
     */
    private String judgeAccessTypeBymModuleId(String id) {
        String type;
        if (id.contains("https://yanyuan.belriza.edu.cn")) {
            type = "accessqrcode";
        } else if (id.contains("https://bdcard.belriza.edu.cn")) {
            type = "accessCard";
        } else {
            type = "access";
        }
        return type;
    }

    /**
     * webView设定
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSettings() {

        // Must be configured before the first load; initView calls this before attaching the
        // clients.
        WebSettings settings = mWebViewWV.getSettings();

        // Together with the wide viewport, pages lay out at the width they declare and are zoomed
        // out to fit the screen.
        settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放
        settings.setUseWideViewPort(true);// 设置此属性，可任意比例缩放

        // Needed for evaluateJavascript in tokenInvalid and for page calls into the Android
        // interface.
        settings.setJavaScriptEnabled(true);// 支持js
        settings.setJavaScriptCanOpenWindowsAutomatically(true);// 支持JavaScript跳到新的windows
        settings.setAllowFileAccess(true);// 支持File协议
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存模式为默认

        // Enables localStorage and sessionStorage for pages that keep state there.
        settings.setDomStorageEnabled(true);// 支持H5的本地存储实现
        // Audio and video only start after a tap, not on page load.
        settings.setMediaPlaybackRequiresUserGesture(true);

        // setting DefaultUserAgent
        String originalUserAgent = System.getProperty("http.agent");
        // Builds the user agent as app info, then the system http.agent, then this suffix. For a
        // system agent "Dalvik/2.1.0" the result is "<app info> Dalvik/2.1.0 okhttp/4.12.0". With
        // a null or empty http.agent only the suffix is kept, leading space included.
        String modifiedUserAgent = " okhttp/4.12.0";
        if (originalUserAgent != null && !originalUserAgent.isEmpty()) {
            modifiedUserAgent = originalUserAgent + modifiedUserAgent;
        }
        settings.setUserAgentString(AppStatusUtils.getAppNameVersionSysInfo() + " " + modifiedUserAgent);

        // Compatibility mode lets some http subresources load inside https pages.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /**
     * Sets the back and close icons from the WebView history and the hosting mode, and is called
     * on page start, error and finish. The second block runs last, so its settings are what
     * remain. In a single activity, close shows and back follows canGoBack. Otherwise close hides,
     * and back follows canGoBack, except that for the announcement and process modules it also
     * hides on URLs containing m_index or my.
     */
    private void updateNavigationControls(WebView webView) {
        // Callbacks can arrive before initView bound the icons; in that case nothing is changed.
        if (webView == null || mBackIV == null || mCloseIv == null) return;

        String currentUrl = webView.getUrl();
        Log.i(TAG, "updateNavigationControls for: " + currentUrl + " | canGoBack: " + webView.canGoBack());

        boolean viewCanGoBack = webView.canGoBack();

        // Logic for Back Button
        if (isInSingleActivity) {
            mCloseIv.setVisibility(View.VISIBLE); // Always visible if in single activity
            if (viewCanGoBack) {
                mBackIV.setVisibility(View.VISIBLE);
            } else {
                mBackIV.setVisibility(View.INVISIBLE);
            }
        } else { // Not in single activity
            if ("announcement".equals(mModuleId) || "process".equals(mModuleId)) {
                if (viewCanGoBack) {
                    mBackIV.setVisibility(View.VISIBLE);
                } else {
                    mBackIV.setVisibility(View.INVISIBLE);
                }

                // Hide back/close button if URL is registration/my page
                if (currentUrl != null && (currentUrl.contains("m_index") || currentUrl.contains("my"))) {
                    Log.i(TAG, "updateNavigationControls: Hiding back/close for m_index/my in NOTICE/CENTER");
                    mBackIV.setVisibility(View.INVISIBLE);
                    mCloseIv.setVisibility(View.INVISIBLE);
                }
            } else { // Other modules not in single activity
                mCloseIv.setVisibility(View.INVISIBLE); // close button is not shown
                if (viewCanGoBack) {
                    mBackIV.setVisibility(View.VISIBLE);
                } else {
                    mBackIV.setVisibility(View.INVISIBLE);
                }
            }
        }

        // No effect: the branches above already hide the back button when there is no history.
        if (!viewCanGoBack && mBackIV.getVisibility() == View.VISIBLE) {
        }

        // This block decides the final visibility of both icons.
        if (isInSingleActivity) {
            mCloseIv.setVisibility(View.VISIBLE);
            if (viewCanGoBack) {
                mBackIV.setVisibility(View.VISIBLE);
            } else {
                mBackIV.setVisibility(View.INVISIBLE);
            }
        } else { // Not in single activity
            mCloseIv.setVisibility(View.INVISIBLE); // close button is not shown
            if ("announcement".equals(mModuleId) || "process".equals(mModuleId)) {
                if (viewCanGoBack) {
                    // Both tests are plain substring checks, so any URL containing the letters
                    // "my" anywhere, such as in a query, counts as this page.
                    boolean isRegistrationPage = currentUrl != null && (
                            currentUrl.contains("m_index") ||
                            currentUrl.contains("my")
                    );

                    if (isRegistrationPage) {
                        // Do not display back button on registration page for NOTICE and CENTER
                        mBackIV.setVisibility(View.INVISIBLE);
                    } else {
                        mBackIV.setVisibility(View.VISIBLE);
                    }
                } else {
                    // No history, hide back button
                    mBackIV.setVisibility(View.INVISIBLE);
                }
            } else { // Other modules not in single activity
                mCloseIv.setVisibility(View.INVISIBLE); // close button is not shown
                if (viewCanGoBack) {
                    mBackIV.setVisibility(View.VISIBLE);
                } else {
                    mBackIV.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Cached so getWebViewClient hands out one instance. onProgressChanged calls onPageFinished on
     * this same instance.
     */
    private WebViewClient mWebViewClient;

    private WebViewClient getWebViewClient() {
        if (mWebViewClient == null) {
            mWebViewClient = new WebViewClient() {

                // Each resource request is offered to the cache interceptor. A response it returns
                // is served to the page; a null lets the WebView fetch the resource normally.
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    Log.e(TAG, "WebView --  shouldInterceptRequest -- > \n" +
                            request.getUrl() + "\n" + request.getRequestHeaders());

                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                }

                // String-based variant that the WebView calls on older API levels, routed to the
                // same interceptor.
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                }

                /**
                 * 设置响应链接
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    final String url = request.getUrl().toString();
                    Log.e(TAG, "----->shouldOverrideUrlLoading<-------" + url);
                    // The WebView is still on the current page here, so comparing with getUrl
                    // tells whether the link leads somewhere else.
                    String reservedUrl = view.getUrl();
                    // Only http links to a different URL can reset the finish state. A change of
                    // host or path resets it; a change in query or fragment alone, such as /a?x=1
                    // to /a?x=2, does not.
                    if (url.startsWith("http") && (!TextUtils.equals(url, reservedUrl))) {

                        Uri oldUri = null;
                        try {
                            // The parse is wrapped in try. If it fails, oldUri stays null and the
                            // link is treated as a new page.
                            oldUri = (reservedUrl != null) ? Uri.parse(reservedUrl) : null;
                        } catch (Exception e) {
                        }
                        Uri newUri = Uri.parse(url);

                        // A null old URI counts as a new page, so the first navigation always
                        // clears the finish flag.
                        boolean isPotentiallyNewPage = (oldUri == null ||
                                                        !TextUtils.equals(oldUri.getHost(), newUri.getHost()) ||
                                                        !TextUtils.equals(oldUri.getPath(), newUri.getPath()));

                        if (isPotentiallyNewPage) {
                            Log.i(TAG, "shouldOverrideUrlLoading: Potentially new page, resetting " +
                                  "isPageFinishedCoreLogicDone for " + url);
                            isPageFinishedCoreLogicDone = false;
                            lastFinishedUrl = null;
                        }
                    }

                    /*
                     * 解决微信支付的问题
                     */
                    if (url.startsWith("weixin://wap/pay?")) {
                        L.e("----->shouldOverrideUrlLoading<-------", url);

                        try {
                            // From here on, scheme links open another app through ACTION_VIEW.
                            // startActivity throws when no app handles the scheme, and that
                            // becomes an install-hint dialog. Each branch returns true so the
                            // WebView never tries to load the scheme itself.
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到微信客户端，请安装后重试。")
                                            .show();
                        }
                        return true;
                    }// 微信支付填坑
                    else if (url.contains("wx.tenpay.com/cgi-bin") && !url.contains("redirect_url=https%3A%2F%2Fbdcard.belriza.edu.cn")) {
                        // 微信填坑结束
                        String newURL = url + "&&redirect_url=" + URLEncoder.encode("https://cwsf.belriza.edu.cn/MNetWorkUI/paysuccess.htm");

                        // Payment gateway links that don't already carry a redirect to the card
                        // host get a redirect_url parameter appended. They are then reloaded with
                        // an explicit referer header, and returning true drops the original
                        // navigation.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("referer", "https://cwsf.belriza.edu.cn");
                        view.loadUrl(newURL, extraHeaders);

                        return true;
                    } else if (url.startsWith("upwrp:")) {
                        // 云闪付
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到云闪付客户端，请安装后重试。")
                                            .show();
                        }
                        return true;
                    } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        // 解决支付宝的问题
                        try {
                            // Matches both "alipays:" and anything starting with "alipay".
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            // Unlike the other scheme branches, this failure dialog has a positive
                            // button that opens a download page in a browser through ACTION_VIEW.
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int i) {
                                                    Uri uri = Uri.parse("https://d.alipay.com");

                                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                    startActivity(intent);
                                                }
                                            })
                                            .setNegativeButton("取消", null)
                                            .show();
                        }
                        return true;
                    }
                    // For华为钱包
                    else if (url.startsWith("wallet://com.huawei.wallet")) {
                        L.e("----->shouldOver rideUrlLoading<-------", url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到华为钱包客户端，请安装后重试。")
                                            .show();
                        }
                        return true;
                    } else if (url.startsWith("tsmclient:")) {
                        L.e("----->shouldOver rideUrlLoading<-------", url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到小米钱包客户端，请安装后重试。")
                                            .show();
                        }
                        return true;
                    } else if (url.startsWith("vivowallet://com.vivo.wallet")) {
                        L.e("----->shouldOver rideUrlLoading<-------", url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到vivo钱包客户端，请安装后重试。")
                                            .show();
                        }
                        return true;
                    } else if (url.startsWith("wallet://fintech/school/schCardOpen")) {
                        L.e("----->shouldOver rideUrlLoading<-------", url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到OPPO钱包客户端，请安装后重试。")
                                            .show();
                        }
                        return true;
                    } else if (url.startsWith("honorwallet://com.hihonor.wallet")) {
                        L.e("----->shouldOver rideUrlLoading<-------", url);
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext())
                                            .setMessage("未检测到荣耀钱包客户端，请安装后重试。")
                                            .show();
                        }
                        return true;
                    }

                    // 对百度地图打开百度地图App
                    else if (url.startsWith("bdapp://")) {
                        // Map scheme links first ask for confirmation and only start an intent
                        // from the positive button. The branch returns true right away, so the
                        // page stays where it is whichever button is pressed.
                        new AlertDialog.Builder(getContext())
                                        .setMessage("\"北京大学\"想要打开\"百度地图\"")
                                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Intent intent = new Intent();
                                                Uri mapUri = Uri.parse(url);
                                                intent.setData(mapUri);
                                                intent.setPackage("com.baidu.BaiduMap");
                                                try {
                                                    Intent intent1 = new Intent(Intent.ACTION_VIEW, mapUri);
                                                    startActivity(intent1);
                                                } catch (Exception e) {
                                                    new AlertDialog.Builder(getContext())
                                                                    .setMessage("未检测到百度地图客户端，请安装后重试。")
                                                                    .show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                        return true;
                    }

                    // 对高德地图打开高德App
                    else if (url.startsWith("androidamap://")) {
                        new AlertDialog.Builder(getContext())
                                        .setMessage("\"北京大学\"想要打开\"高德地图\"")
                                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Intent intent = new Intent();
                                                Uri mapUri = Uri.parse(url);
                                                intent.setData(mapUri);
                                                intent.setPackage("com.autonavi.minimap");
                                                try {
                                                    Intent intent1 = new Intent(Intent.ACTION_VIEW, mapUri);
                                                    startActivity(intent1);
                                                } catch (Exception e) {
                                                    new AlertDialog.Builder(getContext())
                                                                    .setMessage("未检测到高德地图客户端，请安装后重试。")
                                                                    .show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                        return true;
                    }

                    // 对腾讯地图打开腾讯App
                    else if (url.startsWith("qqmap://")) {
                        new AlertDialog.Builder(getContext())
                                        .setMessage("\"北京大学\"想要打开\"腾讯地图\"")
                                        .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                Intent intent = new Intent();
                                                Uri mapUri = Uri.parse(url);
                                                intent.setData(mapUri);

                                                try {
                                                    Intent intent1 = new Intent(Intent.ACTION_VIEW, mapUri);
                                                    startActivity(intent1);
                                                } catch (Exception e) {
                                                    new AlertDialog.Builder(getContext())
                                                                    .setMessage("未检测到腾讯地图客户端，请安装后重试。")
                                                                    .show();
                                                }
                                            }
                                        })
                                        .setNegativeButton("取消", null)
                                        .show();
                        return true;
                    } else if (url.startsWith("tel")) {
                        // ACTION_DIAL only fills in the number in the dialer, so no call
                        // permission is needed; "tel" is matched as a prefix.
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse(url));
                        // Needed because startActivity is called on the context rather than on the
                        // fragment.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                        return true;
                    } else if (url.startsWith("http") || url.startsWith("https")) {
                        String bdRedirectFlag = "getSchoolNoticeDetailByLink.do?link=";
                        if (url.contains(bdRedirectFlag)) {
                            L.e("该链接为重定向链接", url);
                            String[] tmp = url.split("link=");
                            String realUrl = tmp[1];
                        }

                        // For http(s) links the default implementation returns false, so the
                        // WebView loads the link itself.
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    // Any other scheme not matched above is consumed here: returning true stops
                    // the WebView from loading it, and nothing else is opened.
                    return true;
                }

                // Resets the per-load state: the finish flag, loadError, the title and the error
                // view. The next onPageFinished then does its full work for this load.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    Log.e(TAG, "WebViewClient  -- onPageStarted  - " + url);
                    // Without this reset, a new page after a finished one would skip the spinner
                    // stop, error-view handling and login retry in onPageFinished.
                    isPageFinishedCoreLogicDone = false;
                    loadError = false;
                    mTitleTV.setText(TextUtils.isEmpty(mModuleName) ? "" : mModuleName);
                    mErrorTV.setVisibility(View.GONE);

                    // Clearing history as the login page starts leaves it as the only entry.
                    // canGoBack is then false there, and the back icon hides.
                    if (url.startsWith("https://iaaa.belriza.edu.cn/iaaa/oauth.jsp")) {
                        view.clearHistory();
                    }
                    updateNavigationControls(view);
                }

                // Cancelling stops the load of any page with a certificate error; no prompt is
                // shown and the page does not appear.
                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    L.e("----->onReceivedSslError<-------");
                    handler.cancel();
                }

                // Legacy error callback, which the WebView uses for main-frame errors. It switches
                // to the error text view and marks the load as failed.
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    L.e("----->onReceivedError<-------");
                    L.e("errorCode====>" + errorCode);
                    L.e("description====>" + description);
                    L.e("failingUrl====>" + failingUrl);
                    // Failures on URLs containing "download" or "Download" only log. The page
                    // stays visible, loadError stays false, and a later refresh simply reloads.
                    if (failingUrl.contains("download") || failingUrl.contains("Download")) {
                        L.e("链接中包含下载信息，onReceived报错信息不处理。错误链接：", failingUrl);
                    } else {
                        // The WebView is hidden and the error description shown. onPageFinished
                        // only brings the WebView back when loadError is false, which needs a new
                        // load to start.
                        mErrorTV.setVisibility(View.VISIBLE);
                        mWebViewWV.setVisibility(View.GONE);
                        mErrorTV.setText(description);
                        // With this set, pull-to-refresh fetches a new token and loads the module
                        // URL again instead of reloading the failed page.
                        loadError = true;
                    }
                    updateNavigationControls(view);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                // Can run twice for one load: once from the WebView and once from
                // onProgressChanged at 100 percent. After the first run the flag limits later
                // calls to stopping the spinner and updating the icons.
                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.i(TAG, "WebViewClient.onPageFinished CALLED for: " + url + " | isCoreLogicDone: " + isPageFinishedCoreLogicDone);

                    // The early return skips the error-view switch and the login retry, so a
                    // duplicate call cannot decrement maxReloadingCount twice for the same page.
                    if (isPageFinishedCoreLogicDone) {
                        Log.i(TAG, "WebViewClient.onPageFinished: Core logic already processed for this page/state (" + lastFinishedUrl + "). Updating controls only.");
                        if (rootSRL != null && rootSRL.isRefreshing()) {
                            rootSRL.setRefreshing(false);
                        }
                        updateNavigationControls(view); // Still update controls as page state might have changed subtly
                        return;
                    }

                    // If we reach here, isPageFinishedCoreLogicDone was false, so proceed with main logic
                    super.onPageFinished(view, url);
                    Log.e(TAG, "WebViewClient -- Core logic EXECUTING for -- " + url);

                    // 页面加载完毕后，就取消加载中提示   下拉刷新动画结束
                    if (rootSRL != null) {
                        // Stops the spinner whether the page loaded or failed.
                        rootSRL.setRefreshing(false);
                    }

                    if (!loadError) {
                        mErrorTV.setVisibility(View.GONE);
                        mWebViewWV.setVisibility(View.VISIBLE);
                    }

                    // Finishing on the OAuth login page means the token did not log in, so the
                    // code clears cookies and fetches a new token, up to the retry limit.
                    if (url.startsWith("https://iaaa.belriza.edu.cn/iaaa/oauth.jsp")) {
                        maxReloadingCount--;
                        // Both persistent and session cookies are removed before the new token is
                        // fetched. getAccessToken then syncs cookies for the new URL.
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager.getInstance().removeSessionCookie();
                        // Worked case: with the count at 2, this hit makes it 1 and retries; the
                        // next hit makes it 0, shows the toast and restores 4 for later attempts.
                        if (maxReloadingCount > 0) {
                            mPresenter.getData(accessType);
                            mWebViewWV.clearHistory();
                        } else {
                            T.showToast("无法打开指定页面,请手动刷新重试!");
                            maxReloadingCount = 4;
                        }
                    }

                    // Marks the work done and records the URL, so later calls for the same page
                    // only refresh the controls.
                    isPageFinishedCoreLogicDone = true;
                    lastFinishedUrl = url;
                    updateNavigationControls(view);
                }
            };
        }
        return mWebViewClient;
    }

    /**
     * Cached like the WebViewClient so setWebChromeClient in initView and later calls share one
     * instance.
     */
    private WebChromeClient mWebChromeClient;

    private WebChromeClient getWebChromeClient() {
        if (mWebChromeClient == null) {
            mWebChromeClient = new WebChromeClient() {
                // At 100 percent, onPageFinished is called directly. If the URL differs from the
                // last finished one (for example /list to /list#2 with no onPageStarted), the flag
                // is cleared first so the finish work runs for the new URL.
                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    String currentUrl = view.getUrl();
                    Log.i(TAG, "WebChromeClient -- progress -- " + newProgress + " for " + currentUrl +
                            " | isCoreLogicDone: " + isPageFinishedCoreLogicDone +
                            " | lastFinishedUrl: " + lastFinishedUrl);

                    if (newProgress == 100 && mWebViewClient != null) {
                        // A null current URL or the same URL leaves the flag set, so the forced
                        // call only stops the spinner and updates the icons.
                        if (isPageFinishedCoreLogicDone && currentUrl != null && !TextUtils.equals(currentUrl, lastFinishedUrl)) {
                            Log.i(TAG, "onProgressChanged: URL changed from " + lastFinishedUrl + " to " + currentUrl + " without onPageStarted. Resetting isPageFinishedCoreLogicDone.");
                            isPageFinishedCoreLogicDone = false;
                        }
                        Log.i(TAG, "onProgressChanged: Progress is 100, ensuring onPageFinished is called for " + currentUrl);
                        mWebViewClient.onPageFinished(view, currentUrl);
                    }
                }


                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onGeolocationPermissionsHidePrompt() {
                    super.onGeolocationPermissionsHidePrompt();
                }

                // Answers a page's geolocation prompt from the app's location permission. The
                // third invoke argument is false, so the WebView does not remember the decision
                // for the origin.
                @SuppressLint("CheckResult")
                @RequiresApi(api = Build.VERSION_CODES.KITKAT)
                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {
                    // The request happens only when neither fine nor coarse location is held.
                    // Holding either one grants the page at once.
                    if (!rxPermissions.isGranted(Manifest.permission.ACCESS_FINE_LOCATION) && !rxPermissions.isGranted(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        // 进行权限判断：ACCESS_FINE_LOCATION为准确位置，ACCESS_COARSE_LOCATION为模糊位置
                        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
                        ).
                                subscribe(granted -> {
                                    // granted is true only when both requested permissions are
                                    // granted.
                                    if (granted) { // Always true pre-M
                                        callback.invoke(origin, true, false);
                                    } else {
                                        // Clears any stored decision for the origin before
                                        // refusing, so the page can prompt again later.
                                        GeolocationPermissions.getInstance().clear(origin);
                                        T.showToast("请允许定位权限，否则相应功能将无法使用\n如果多次弹出，请前往系统设置页面将定位权限打开");
                                        // permission denied
                                        callback.invoke(origin, false, false);
                                    }
                                });
                    } else {
                        // At least one location permission is already held, so the page is allowed
                        // without a prompt.
                        callback.invoke(origin, true, false);
                    }
                }

                // Maps the page's media and location resource requests to app permissions and
                // answers the request once, after any needed runtime prompt.
                @SuppressLint("CheckResult")
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onPermissionRequest(final PermissionRequest request) {
                    List<String> requestedResources = List.of(request.getResources());
                    List<String> grantedPermissions = new ArrayList<>();
                    // Resources whose system permission is still missing, and those permissions;
                    // they are asked for together, so the page's request is answered once.
                    List<String> pendingResources = new ArrayList<>();
                    List<String> missingPermissions = new ArrayList<>();
                    // Each resource is sorted. Camera and microphone are granted at once when the
                    // matching permission is held and queued otherwise. The geolocation resource
                    // is granted without a check. Any other resource is left out of the answer.
                    for (String resource : requestedResources) {
                        if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            if (rxPermissions.isGranted(Manifest.permission.CAMERA)) {
                                grantedPermissions.add(resource);
                            } else {
                                pendingResources.add(resource);
                                missingPermissions.add(Manifest.permission.CAMERA);
                            }
                        } else if (resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                            if (rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
                                grantedPermissions.add(resource);
                            } else {
                                pendingResources.add(resource);
                                missingPermissions.add(Manifest.permission.RECORD_AUDIO);
                            }
                        } else if (resource.equals("android.webkit.resource.GEOLOCATION")) {
                            // No app permission is checked for this resource here.
                            grantedPermissions.add(resource);
                        }
                    }
                    // Example: camera held, microphone not. grantedPermissions holds video and
                    // missingPermissions holds RECORD_AUDIO. If the user allows, video and audio
                    // are granted together; if not, the whole request is denied, video included.
                    if (!missingPermissions.isEmpty()) {
                        rxPermissions.request(missingPermissions.toArray(new String[0])).subscribe(granted -> {
                            if (granted) {
                                grantedPermissions.addAll(pendingResources);
                                request.grant(grantedPermissions.toArray(new String[0]));
                            } else {
                                request.deny();
                            }
                        });
                    } else if (!grantedPermissions.isEmpty()) {
                        // With nothing missing, only the recognised resources are granted. When
                        // that list is empty, neither grant nor deny is called.
                        request.grant(grantedPermissions.toArray(new String[0]));
                    }
                }

                // A non-empty module name always wins over the page title. onPageStarted has
                // already set the module name or an empty title for the load.
                @Override
                public void onReceivedTitle(WebView view, String title) { // web网站的标题会在这里显示
                    super.onReceivedTitle(view, title);
                    mTitleTV.setText(!TextUtils.isEmpty(mModuleName) ? mModuleName : title);
                }

                // Only logs. The default implementation then handles the alert, so the page sees
                // the standard dialog.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    L.e("onJsAlert -- url --  " + url + "message  -- " + message + "JsResult -- " + result);

                    return super.onJsAlert(view, url, message, result);
                }


                // For Android 5.0+
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 WebChromeClient.FileChooserParams fileChooserParams)
                {
                    L.e("------onShowFileChooser-----");

                    // Only one chooser callback is kept. An older pending one is answered with
                    // null before the new one is stored, so each callback gets exactly one answer.
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;

                    Intent intent = fileChooserParams.createIntent();
                    try {
                        L.e("------startActivityForResult-----");

                        // The result comes back in onActivityResult under REQUEST_SELECT_FILE,
                        // which answers uploadMessage.
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
                        // With no app to pick files, the callback is dropped and false tells the
                        // WebView no chooser was shown.
                        uploadMessage = null;
                        T.showToast("Cannot Open File Chooser");
                        return false;
                    }
                    return true;
                }
            };
        }
        return mWebChromeClient;
    }

    /**
     * Request code shared by onShowFileChooser and onActivityResult to match the file chooser
     * result.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private static final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Pending file-chooser callback. It is set in onShowFileChooser, answered once in
     * onActivityResult and then cleared.
     */
    public ValueCallback<Uri[]> uploadMessage;
    private ValueCallback<Uri> mUploadMessage;

    /**
     * Only the file-chooser request is handled. parseResult gives null for a cancelled pick, and
     * null is still passed on so the page's input is answered.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("------onActivityResult  inside-----");

        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null) {
                return;
            }
            Uri[] uris = WebChromeClient.FileChooserParams.parseResult(resultCode, data);
            uploadMessage.onReceiveValue(uris);
            // Cleared so the same callback is never answered twice.
            uploadMessage = null;
        }
    }

    /**
     * Reads the page title through script and compares it with known titles from UrlUtils. A
     * re-login or login-page title shows the spinner and fetches a new token, which reloads the
     * module URL in getAccessToken.
     */
    private void tokenInvalid() {
        // 寻找标题令牌失效
        String js = "document.getElementsByTagName('title')[0].innerHTML;";

        // evaluateJavascript reports its result as a JSON-encoded value. The callback returns
        // early on null.
        callJSOnBack(js, value -> {
            if (value == null) {
                return;
            }
            L.e("WebView --  tokenInvalid -- > \n" + value);

            if (value.startsWith(UrlUtils.errorTitleToRelogin) || value.startsWith(UrlUtils.titleAAALoginPage)) {
                rootSRL.setRefreshing(true);
                mPresenter.getData(accessType);
            } else {
                if (value.startsWith(UrlUtils.errorTokenInvalid)) {
                    // 令牌失效时暂不处理
                }
            }
        });
    }

    /**
     * 执行JS代码并回调结果
     */
    private void callJSOnBack(String action, ValueCallback<String> callback) {
        // Runs the script asynchronously in the current page and delivers the result to the
        // callback on the UI thread.
        mWebViewWV.evaluateJavascript(action, callback);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * Pull-to-refresh handler. It has two paths, chosen by whether the last load failed.
     */
    @Override
    public void onRefresh() {
        if (mWebViewWV != null) {
            L.e("WebView onRefresh --- loadError:" + loadError);
            // After a failed load, refresh starts over from the token: the URL returns to the
            // module id and the finish state is cleared. The spinner keeps running until the page
            // or the presenter stops it.
            if (loadError == true) {
                mUrl = mModuleId;
                isPageFinishedCoreLogicDone = false;
                lastFinishedUrl = null;
                mPresenter.getData(accessType);
                mWebViewWV.clearHistory();
            } else {
                // The spinner is stopped at once and the current page reloads in place, keeping
                // its history.
                rootSRL.setRefreshing(false);
                mWebViewWV.reload();  //直接刷新
            }
        }
    }

    /**
     * Builds the page URL from the token and loads it. Example with token T: key module gives the
     * one-time-code login URL with otpCode, moduleID and accessToken. Id "news" gives the portal
     * login URL with moduleID=news&accessToken=T. Id "/path?x=1" gives the portal host +
     * "/path?x=1&accessToken=T". A full URL gets a host-specific token parameter.
     */
    @Override
    public void getAccessToken(AccessBean bean) {
        if (isKeyModule) {
            // The one-time code is generated from the stored secret at call time, so every token
            // fetch gets a fresh code.
            mUrl = "https://wxsp.belriza.edu.cn/portal2017/appSSOLogin2ByOtpCode.do?otpCode=" + PasscodeGenerator.generateOtpNum(InfoUtils.getUserOtpSecretKey()) + "&moduleID=" + mModuleId + "&accessToken=" + bean.getAccessToken();
        } else {
            // The '/' and full-URL forms append "&..." without adding '?', so those ids need to
            // carry a query already.
            if (!mModuleId.startsWith("http")) {
                if (mModuleId.startsWith("/")) {
                    mUrl = "https://wxsp.belriza.edu.cn" + mModuleId + "&accessToken=" + bean.getAccessToken();
                } else {
                    mUrl = "https://wxsp.belriza.edu.cn/portal2017/appSSOLogin2.do?moduleID=" + mModuleId + "&accessToken=" + bean.getAccessToken();
                }
            } else {
                if (mModuleId.contains("https://yanyuan.belriza.edu.cn")) {
                    mUrl = mModuleId + "&iaaa_token=" + bean.getAccessToken();
                } else if (mModuleId.contains("https://bdcard.belriza.edu.cn")) {
                    mUrl = mModuleId + "&token=" + bean.getAccessToken();
                } else {
                    mUrl = mModuleId + "&accessToken=" + bean.getAccessToken();
                }
            }
        }
        // The URL is rewritten by ServerInterceptor before cookies are synced and the page loads,
        // so both use the rewritten address.
        mUrl = ServerInterceptor.rewrite(mUrl);
        setCookie(mUrl);
        L.e("WebView mModuleId   --  " + mModuleId);
        // The finish state is reset so the coming load runs its full onPageFinished work,
        // including the login-page retry check.
        isPageFinishedCoreLogicDone = false;
        lastFinishedUrl = null;
        mWebViewWV.loadUrl(mUrl);
        mWebViewWV.clearHistory();
    }

    /**
     * Back steps through WebView history through goBack. Close finishes the host activity when one
     * is attached.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_title_back_iv:
                goBack();
                break;
            case R.id.layout_title_close_iv:
                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;

            default:

                break;
        }
    }

    /**
     * Returns true only when the WebView stepped back in its own history, so a caller handling the
     * back key can consume the event. Otherwise it finishes a WebActivity host, or any host when
     * isInSingleActivity is set, and returns false.
     */
    public boolean goBack() {
        if (mWebViewWV != null) {
            if (mWebViewWV.canGoBack()) {
                mWebViewWV.goBack();
                return true;
            } else {
                // A WebActivity host is finished when there is no history, even when
                // isInSingleActivity is false.
                if (getActivity() instanceof WebActivity) {
                    getActivity().finish();
                    return false;
                } else {
                    // In any other host with isInSingleActivity false, nothing happens and false
                    // lets the caller decide.
                    if (isInSingleActivity) {
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Besides the base handling, stops the pull-to-refresh spinner, which also serves as the
     * loading indicator.
     */
    @Override
    public void hideLoading() {
        super.hideLoading();
        if (rootSRL != null) {
            rootSRL.setRefreshing(false);
        }
    }

    /**
     * Tears the WebView down after the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebViewWV != null) {
            // Clients are detached first so callbacks during teardown no longer reach this
            // fragment's views.
            mWebViewWV.setWebViewClient(null);
            mWebViewWV.setWebChromeClient(null);
            // Loading blank content stops the current page before the WebView is destroyed.
            mWebViewWV.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebViewWV.clearHistory();
            mWebViewWV.destroy();
            // Nulling the field makes the null checks in refresh, resume, pause and goBack skip
            // once the WebView is gone.
            mWebViewWV = null;
        }
    }

    /**
     * Forwarded so the WebView resumes its own processing together with the fragment.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mWebViewWV != null) {
            mWebViewWV.onResume();
        }
    }

    /**
     * Forwarded so the WebView pauses its own processing while the fragment is not in front.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mWebViewWV != null) {
            mWebViewWV.onPause();
        }
    }

    /**
     * 打开下载的文件
     *
     * @param file 文件对象
     */
    private void openNewDownloadFile(File file) {
        // 获取文件的 Uri
        Uri fileUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName(), file);

        // 创建一个 Intent 来查看文件
        Intent intent = new Intent(Intent.ACTION_VIEW);

        // 获取文件的 MIME 类型
        String mimeType = requireActivity().getContentResolver().getType(fileUri);
        // The MIME type comes from the content resolver for the FileProvider URI, and the same
        // type is set on every intent built below.
        L.e("mimeType:", mimeType);

        // Only the data URI is set on this query intent. The loop below turns each matching
        // activity into an explicit intent that also carries the MIME type.
        intent.setData(fileUri);

        // 查找可以打开目标 MIME 类型的应用程序
        List<ResolveInfo> resolveInfos = requireActivity().getPackageManager().queryIntentActivities(intent, 0);

        // 创建一个 Intent 列表来添加所有支持的应用程序
        List<Intent> intents = new ArrayList<>();

        // 首先添加 WPS 的 Intent
        Intent wpsIntent = new Intent();
        // A fixed office-app activity is put first by explicit class name. Matching entries from
        // the query are skipped below so it is not listed twice.
        wpsIntent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");
        wpsIntent.setDataAndType(fileUri, mimeType);
        intents.add(wpsIntent);

        // 添加其他应用程序的 Intent
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Each other match becomes an explicit intent for that one package and activity.
            String packageName = resolveInfo.activityInfo.packageName;
            String activityName = resolveInfo.activityInfo.name;

            // 排除 WPS 应用，因为它们已经被添加到第一个位置
            if (packageName.equals("cn.wps.moffice_eng") && activityName.equals("cn.wps.moffice.documentmanager" +
                                                                                ".PreStartActivity2")) {
                continue;
            }

            Intent directIntent = new Intent(Intent.ACTION_VIEW);
            directIntent.setDataAndType(fileUri, mimeType);
            directIntent.setClassName(packageName, activityName);
            intents.add(directIntent);
        }

        // 检查是否有任何应用程序可以打开文件
        if (!intents.isEmpty()) {
            // 创建一个选择器，以允许用户选择打开方式
            Intent chooser = Intent.createChooser(intents.remove(0), "Open File");
            // The first intent goes to createChooser and the rest are passed as
            // EXTRA_INITIAL_INTENTS, which the chooser lists ahead of its own matches.
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Intent[0]));
            startActivity(chooser);
        } else {
            T.showToast("No app found to open the file.");
        }
    }

    /**
     * Opens a downloaded file through a system chooser. The content URI uses an authority equal to
     * the package name.
     */
    @SuppressLint("QueryPermissionsNeeded")
    private void openNewDownloadFile2(File newFile) {


        Uri fileUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName(), newFile);

        Intent fileIntent = new Intent(Intent.ACTION_VIEW);
        fileIntent.setData(fileUri);
        // Grants the chosen app read access to the content URI; without it the viewer could not
        // open the file.
        fileIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(
                    Intent.createChooser(fileIntent, "Choose an app"));
        } catch (Exception e) {
            // Any exception from starting the chooser shows a hint pointing at the local download
            // folder.
            T.showToast("没有找到打开该文档的应用，请去Download/PeKingUniversity/本地打开.");
        }
    }


    // 异步下载文件，下载完成后打开
    private class DownloadFile extends AsyncTask<String, Integer, String> {

        /**
         * Set in doInBackground and read in onPostExecute on the UI thread. AsyncTask makes values
         * set in the background visible there.
         */
        public File filePath;
        public String downloadUrl;
        public String fileName;

        public DownloadFile() {
            super();

        }

        // doInBackground各参数之间要匹配(根据AsyncTask<String, Integer, String>中定义的类型)
        @Override
        protected String doInBackground(String... args) {
            // 下载的是文件的链接,是服务器的资源
            downloadUrl = args[0];

            // 保存到本地的文件名
            fileName = args[1];
            // args[0] is the download URL and args[1] the local file name, in the order the
            // download listener passes them.
            L.e("File Name", fileName);

            // 存储到本地的目录(未填写文件名)
            LocalFileUtils.getFileDownloadDir();

            // 根据下载的链接和文件名，获得本地文件路径
            String filePathStr = LocalFileUtils.getFilePath(downloadUrl, fileName);
            L.e("filePathStr:", filePathStr);

            // 在本地创建该文件的文件对象
            filePath = new File(filePathStr);

            // An existing non-empty file counts as already downloaded, and "Success" opens it
            // without any request. A 0-byte leftover is deleted and fetched again.
            if (filePath.exists()) { // 存在该文件
                if (filePath.length() > 0) {  // 文件存在且有内容
                    Log.d("Download File", "---->文件已存在！！");
                    return "Success";
                } else { // 文件存在但无内容
                    Log.d("Download File", "---->删除空文件！！");
                    filePath.delete();
                }
            }

            // Bytes written so far, used only for the progress log.
            long downloadBytes = 0;
            // Sends the WebView's cookies for this URL so the server sees the same session as the
            // page. A missing cookie becomes an empty header value.
            String downCookies = CookieManager.getInstance().getCookie(downloadUrl);
            if (downCookies == null) {
                downCookies = "";
            }
            // 开启文件下载流
            try {
                OkHttpClient client;
                // execute() below blocks until the response arrives, which happens here on the
                // background thread.
                client = LocalFileUtils.getDownloadOkHttpClient();
                Request request = new Request.Builder()
                                  .addHeader("Cookie", downCookies)
                                  .addHeader("User-Agent", AppStatusUtils.getAppNameVersionSysInfo())
                                  .url(downloadUrl)
                                  .build();

                Response response = client.newCall(request).execute();
                // While the fragment still has its view, a non-2xx response is closed and reported
                // as a failure without creating the file.
                if (!response.isSuccessful() && mView != null) {
                    Log.d("onFailure", "下载失败");
                    response.close();
                    return "Download Failure";
                }
                // The body stream is copied to the file in 2048-byte chunks. Its content length is
                // used only for the progress log.
                ResponseBody responseBody = response.body();
                InputStream responseIs = responseBody.byteStream();

                // 设置每次读取的数据流的大小为2048B
                byte[] buffer = new byte[2048];

                // 获取下载内容的长度
                long downloadFileBytesLength = responseBody.contentLength();
                File file = new File(filePathStr);
                // Missing parent folders are created before the file is opened for writing.
                if (!file.getParentFile()
                        .exists()) {
                    file.getParentFile()
                            .mkdirs();
                }

                // 创建每页下载缓存文件对象
                // 如果缓存文件不存在,则创建
                if (!file.exists()) {
                    file.createNewFile();
                    Log.d("Download File", "创建缓存文件： " + file);
                }

                // 定义文件下载流
                FileOutputStream downFileStream = new FileOutputStream(file);
                // Each read copies up to 2048 bytes. The logged progress is bytes so far over the
                // content length; for example, 1024 of 4096 bytes logs 25.
                int readLength;
                // 当读取的流长度不为-1时(即未达到结尾)
                while ((readLength = responseIs.read(buffer)) != -1) {
                    // 将读取的输入流写入到缓存文件
                    downFileStream.write(buffer, 0, readLength);
                    // 累加本页下载的文件大小
                    downloadBytes += readLength;
                    // 输出文件下载进度，值为0到100
                    Log.d("Download File", "写入缓存文件" + file.getName() + "进度: "
                                                                  + (int) (downloadBytes * 1.0f / downloadFileBytesLength * 100));
                }
                // 下载完成，刷新缓冲区
                downFileStream.flush();
                // Both streams are closed only on this success path.
                Log.d("Download File", "文件下载成功,准备展示文件");

                //关闭响应数据流和下载文件流
                responseIs.close();
                downFileStream.close();

                // "Download Success" and the earlier "Success" both contain "Success", which is
                // how onPostExecute tells saved files from failures.
                return "Download Success";

            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Download File", "文件下载异常 = " + e);
                // A part written before the error would pass for the whole file next time.
                filePath.delete();
                // Both failure results contain "Failure" and no "Success", so onPostExecute shows
                // the failure toast.
                return "Download Failure";
            }

        }

        // doInBackground(Params... params)
        // 后执行的方法，返回值类型为doInBackground的返回值类型，此方法执行在UI线程，可对doInBackground的返回值做进一步的处理
        @Override
        protected void onPostExecute(String result) {
            // Runs on the UI thread after the background work.
            super.onPostExecute(result);

            // hideLoading runs before the isAdded check, so the spinner started for the download
            // stops either way.
            hideLoading();
            // The user has left the page: there is no screen to open the file from.
            if (!isAdded()) {
                return;
            }
            L.e("---isDownloadSuccess---", result);
            // A result containing "Success" opens the file, after checking again that it exists.
            // Any other result shows a toast naming the file.
            if (result.contains("Success")) {
                Log.e("Download File", "/Download/PeKingUniversity/文件夹下");
                if (filePath.exists()) {
                    openNewDownloadFile2(filePath);
                }
                else {
                    T.showToast(fileName + " 不存在");
                }
            }
            else {
                T.showToast(fileName + " 下载失败");

            }
        }
    }

    /**
     * Layout holding the refresh container, WebView, title bar and error text that initView looks
     * up by id.
     */
    @Override
    protected int setLayoutId() {

        return R.layout.fragment_web_v2;
    }

}
