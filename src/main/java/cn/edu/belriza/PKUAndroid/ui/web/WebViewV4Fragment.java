/*
 * Shows one web module in a fragment. It takes a module id or URL and picks a token type from it.
 * It then asks the presenter for a token, appends the token to build the final URL, and loads that
 * URL into the main WebView. One shared WebViewClient does three jobs: it hands app-scheme links
 * to external apps, opens first-seen "html" links in WebViews stacked inside contentContainer, and
 * answers a return to the SSO login page by requesting a new token a bounded number of times.
 * Downloads go through a storage-permission request and a background task that writes the file and
 * opens it. The setters must run before initView and initData, which read their values.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BaseV2Fragment;
import cn.edu.belriza.PKUAndroid.base.http.cookie.CookieUtil;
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

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Implements WebViewView so the presenter can deliver the token through getAccessToken. It also
 * listens for pull-to-refresh and for clicks on the title bar's back and close icons.
 */
public class WebViewV4Fragment extends BaseV2Fragment<WebViewPresenter> implements WebViewView, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private SwipeRefreshLayout rootSRL;
    private ScrollWebView mWebViewWV;
    private ImageView mBackIV;
    private TextView mTitleTV;
    private TextView mErrorTV;
    private ImageView mCloseIv;
    /**
     * token失效的时候，这个值-1，如果是0，则不再请求token，避免循环登录
     */
    private int maxReloadingCount = 4;
    /**
     * Token kind passed to the presenter. It is chosen once in initData and reused for every later
     * token request, whether from a refresh, a login-page retry or tokenInvalid.
     */
    private String accessType = "access";
    /**
     * URL actually loaded. getAccessToken rebuilds it from mModuleId each time a token arrives, so
     * any value set earlier is overwritten.
     */
    private String mUrl = "";
    private String mModuleName = "";
    /**
     * Raw module id or URL from setUrl. Nothing in this class changes it afterwards, so every
     * token request starts from the same base.
     */
    private String mModuleId = "";
    private boolean isKeyModule = false;
    /**
     * Set by onReceivedError and cleared by onPageStarted. It decides whether pull-to-refresh
     * requests a new token or only reloads the page.
     */
    private boolean loadError = false;
    private boolean isInSingleActivity = false;
    private Map<String, String> mHeads;
    /**
     * Built lazily and shared by the main WebView and every stacked WebView, so their callbacks
     * all update this fragment's title, error view and spinner.
     */
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    /**
     * Overlay that holds the stacked WebViews opened by addWeb. It is hidden when the last one is
     * removed.
     */
    private FrameLayout contentContainer;
    /**
     * One entry per stacked WebView, in the same order as contentContainer's children. goBack
     * removes the last of each together. shouldOverrideUrlLoading also checks it to avoid opening
     * the same URL twice while it is still on the stack.
     */
    private List<String> urlList = new ArrayList<>();
    FragmentActivity mActivity;
    /**
     * Explanation panel shown above the system permission prompt. Only the permission result
     * dismisses it, because it is built with setCancelable(false).
     */
    DialogPlus grantDialog;
    TextView grantContentTV;

    /**
     * Keeps the value in two fields. mModuleId stays raw so a token can be appended later, while
     * mUrl is replaced once the token arrives.
     */
    public void setUrl(String url) {
        this.mModuleId = url;
        this.mUrl = url;
    }

    public void setTitle(String title) {
        mModuleName = title;
    }

    /**
     * Despite its name, this is a setter. When true, getAccessToken builds a portal URL carrying a
     * one-time code instead of using mModuleId's own form.
     */
    public void isKeyModule(boolean isKeyModule) {
        this.isKeyModule = isKeyModule;
    }

    public void isInSingleActivity(boolean isInSingleActivity) {
        this.isInSingleActivity = isInSingleActivity;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_web_v4;
    }

    @Override
    protected WebViewPresenter createPresenter() {
        return new WebViewPresenter(this);
    }

    /**
     * Created in initData, not initView. Both download listeners read it, so a download can only
     * start after initData has run.
     */
    RxPermissions rxPermissions;

    @Override
    public void initView() {
        super.initView();
        mActivity = getActivity();
        mWebViewWV = mView.findViewById(R.id.fragment_web_v2_wv);
        contentContainer = mView.findViewById(R.id.content_parent);
        mTitleTV = mView.findViewById(R.id.layout_title_title_tv);
        mBackIV = mView.findViewById(R.id.layout_title_back_iv);
        mCloseIv = mView.findViewById(R.id.layout_title_close_iv);
        // Back and close show only when the fragment has its own activity. INVISIBLE rather than
        // GONE keeps the title layout the same width either way.
        if (isInSingleActivity) {
            mBackIV.setVisibility(View.VISIBLE);
            mCloseIv.setVisibility(View.VISIBLE);
        } else {
            mBackIV.setVisibility(View.INVISIBLE);
            mCloseIv.setVisibility(View.INVISIBLE);
        }
        mErrorTV = mView.findViewById(R.id.fragment_web_v2_error_tv);
        // Settings and both clients are attached before any URL is loaded. The first load happens
        // only once a token arrives through getAccessToken.
        setWebViewSettings();
        mWebViewWV.setWebViewClient(getWebViewClient());
        mWebViewWV.setWebChromeClient(getWebChromeClient());
        rootSRL = mView.findViewById(R.id.fragment_web_v2_root_srl);
        rootSRL.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light);
        // The grant dialog is inflated once and reused by every download listener, including those
        // on stacked WebViews.
        View contentHolder = View.inflate(mActivity, R.layout.dialog_grant, null);
        ViewHolder viewHolder = new ViewHolder(contentHolder);
        grantDialog = DialogPlus.newDialog(mActivity).setContentHolder(viewHolder).setGravity(Gravity.TOP)
                .setOverlayBackgroundResource(R.color.dialog_background).setCancelable(false)
                .create();
        grantContentTV = contentHolder.findViewById(R.id.dialog_grant_content_tv);
        initListener();
    }

    private void initListener() {
        mBackIV.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        rootSRL.setOnRefreshListener(this);
        mWebViewWV.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The explanation appears only if either storage permission is missing. The
                // request is issued in both cases; when both are already held it simply reports
                // granted, and the download starts at once.
                if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    grantContentTV.setText("示例学校App需申请文件存储权限以便您保存下载文档并阅读。拒绝或者取消授权不影响使用其他服务");
                    grantDialog.show();
                }
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (grantDialog.isShowing())
                                grantDialog.dismiss();
                            if (granted) {
                                L.e("==========开始下载文件==========");
                                showLoading();
                                String fileName = LocalFileUtils.getFileName(url, contentDisposition, mimetype);
                                L.e("======fileName===", fileName);
                                new DownloadFile().execute(url, fileName);
                            } else {
                                T.showToast("您必须打开相应的权限才能下载文件!");
                            }
                        });


            }
        });
        // 处理webView内容滚动与下拉刷新的冲突
        rootSRL.setOnChildScrollUpCallback(new SwipeRefreshLayout.OnChildScrollUpCallback() {

            @Override
            public boolean canChildScrollUp(SwipeRefreshLayout parent, @Nullable View child) {

                // Swipe-to-refresh may start only when the main WebView is scrolled to the top.
                // For example, scrollY 0 returns false and lets the pull through, while scrollY
                // 120 returns true and the gesture scrolls the page instead.
                if (mWebViewWV.getScrollY() > 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }


    /**
     * Hands the WebView and target URL to CookieUtil so cookies are in place before loadUrl runs.
     * getAccessToken calls it just before loading.
     */
    private void setCookie(String url) {
        CookieUtil.synchronousWebCookies(mWebViewWV, url);
    }

    @Override
    public void initData() {
        super.initData();
        rxPermissions = new RxPermissions(this);
        // The spinner stays on until onPageFinished, hideLoading or a refresh without error stops
        // it.
        rootSRL.setRefreshing(true);
        /* 对部分特殊链接设置不同的AccessToken */
        accessType = judgeAccessTypeBymModuleId(mModuleId);
        mPresenter.getData(accessType);
    }

    /**
     * Picks the token kind by substring match, checking the QR-code host first and then the card
     * host. For example, a card-host URL gives "accessCard", and "news" or any other value gives
     * "access".
     */
    private String judgeAccessTypeBymModuleId(String moduleId) {
        String accessType = "access";
        if (moduleId.contains("https://qrcode.example"))
            accessType = "accessqrcode";
        else if (moduleId.contains("https://card.example"))
            accessType = "accessCard";
        return accessType;
    }

    private void setWebViewSettings() {
        WebSettings settings = mWebViewWV.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        settings.setAllowFileAccess(true);
        // 使用默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        // The user agent is app info, a space, then the system agent with a fixed OkHttp suffix.
        // If the system agent is null or empty, only the suffix follows, which leaves a double
        // space after the app info.
        String ua = System.getProperty("http.agent");
        if (ua != null && !ua.isEmpty()) {
            ua += " okhttp/4.12.0";
        }else {
            ua = " okhttp/4.12.0";
        }
        settings.setUserAgentString(AppStatusUtils.getAppNameVersionSysInfo() + " " + ua);
        // Compatibility mode lets HTTPS pages load some HTTP subresources instead of blocking all
        // mixed content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    private WebViewClient getWebViewClient() {
        if (null == mWebViewClient) {
            mWebViewClient = new WebViewClient() {
                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    L.e("----->shouldInterceptRequest<-------");
                    L.e("WebView --  shouldInterceptRequest -- > \n" + request.getUrl() + "\n" + request.getRequestHeaders());
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    L.e("----->shouldOverrideUrlLoading<-------", request.getUrl().toString());
                    // The payment deep link is handed to whichever app handles it. If none does,
                    // startActivity throws, and a dialog asks the user to install the app.
                    if (request.getUrl().toString().startsWith("weixin://wap/pay?")) {
                        L.e("----->shouldOverrideUrlLoading<-------", request.getUrl().toString());
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(request.getUrl().toString()));
                            startActivity(intent);
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext()).setMessage("未检测到微信客户端，请安装后重试。").show();
                        }
                        return true;
                    }
                    // A payment page that does not already redirect to the card host is reloaded
                    // with a redirect_url appended and a referer header added. The redirect target
                    // is percent-encoded so it stays a single query value.
                    if (request.getUrl().toString().contains("wx.tenpay.com/cgi-bin") && !request.getUrl().toString().contains("redirect_url=https%3A%2F%2Fcard.example")) {
                        String referer_url = request.getUrl().toString() + "&&redirect_url=" + URLEncoder.encode("https://pay.example/MNetWorkUI/paysuccess.htm");
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("referer", "https://pay.example");
                        view.loadUrl(referer_url, extraHeaders);
                        return true;
                    }
                    if (request.getUrl().toString().startsWith("upwrp:")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext()).setMessage("未检测到云闪付客户端，请安装后重试。").show();
                        }
                        return true;
                    }
                    // The second prefix also matches everything the first one does. Either way,
                    // the link goes to an external app, and failure offers a button that opens the
                    // install page in a browser.
                    if (request.getUrl().toString().startsWith("alipays:") || request.getUrl().toString().startsWith("alipay")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext()).setMessage("未检测到支付宝客户端，请安装后重试。")
                                    .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            Uri alipayUrl = Uri
                                                    .parse("https://d.alipay.com");
                                            startActivity(new Intent(
                                                    Intent.ACTION_VIEW, alipayUrl));
                                        }
                                    }).setNegativeButton("取消", null).show();
                        }
                        return true;

                    }
                    // The wallet schemes below all follow one pattern: hand off with ACTION_VIEW,
                    // show a not-installed dialog if no app resolves, and consume the navigation.
                    if (request.getUrl().toString().startsWith("wallet://com.huawei.wallet")) {
                        L.e("----->shouldOver rideUrlLoading<-------", request.getUrl().toString());
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext()).setMessage("未检测到华为钱包客户端，请安装后重试。").show();
                        }
                        return true;
                    }
                    if (request.getUrl().toString().startsWith("tsmclient:")) {
                        L.e("----->shouldOver rideUrlLoading<-------", request.getUrl().toString());
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext()).setMessage("未检测到小米钱包客户端，请安装后重试。").show();
                        }
                        return true;
                    }
                    if (request.getUrl().toString().startsWith("vivowallet://com.vivo.wallet")) {
                        L.e("----->shouldOver rideUrlLoading<-------", request.getUrl().toString());
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext()).setMessage("未检测到vivo钱包客户端，请安装后重试。").show();
                        }
                        return true;
                    }

                    if (request.getUrl().toString().startsWith("wallet://fintech/school/schCardOpen")) {
                        L.e("----->shouldOver rideUrlLoading<-------", request.getUrl().toString());
                        try {
                            startActivity(new Intent(
                                    Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString())));
                        } catch (Exception e) {
                            new AlertDialog.Builder(getContext()).setMessage("未检测到OPPO钱包客户端，请安装后重试。").show();
                        }
                        return true;
                    }

                    // Map schemes ask for confirmation first. The navigation is consumed at once
                    // whatever the user picks. The external app is started only from the positive
                    // button, with a plain ACTION_VIEW on the same URI.
                    if (request.getUrl().toString().startsWith("bdapp://")) {
                        new AlertDialog.Builder(getContext()).setMessage("\"示例学校\"想要打开\"百度地图\"")
                                .setPositiveButton("打开", (dialog, which) -> {
                                    Intent intent = new Intent();
                                    Uri uri = Uri.parse(request.getUrl().toString());
                                    intent.setData(uri);
                                    intent.setPackage("com.baidu.BaiduMap");
                                    try {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW, uri));
                                    } catch (Exception e) {
                                        new AlertDialog.Builder(getContext()).setMessage("未检测到百度地图客户端，请安装后重试。").show();
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                        return true;

                    }
                    if (request.getUrl().toString().startsWith("androidamap://")) {
                        new AlertDialog.Builder(getContext()).setMessage("\"示例学校\"想要打开\"高德地图\"")
                                .setPositiveButton("打开", (dialog, which) -> {
                                    Intent intent = new Intent();
                                    Uri uri = Uri.parse(request.getUrl().toString());
                                    intent.setData(uri);
                                    intent.setPackage("com.autonavi.minimap");
                                    try {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW, uri));
                                    } catch (Exception e) {
                                        new AlertDialog.Builder(getContext()).setMessage("未检测到高德地图客户端，请安装后重试。").show();
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                        return true;

                    }
                    if (request.getUrl().toString().startsWith("qqmap://")) {
                        new AlertDialog.Builder(getContext()).setMessage("\"示例学校\"想要打开\"腾讯地图\"")
                                .setPositiveButton("打开", (dialog, which) -> {
                                    Intent intent = new Intent();
                                    Uri uri = Uri.parse(request.getUrl().toString());
                                    intent.setData(uri);
                                    try {
                                        startActivity(new Intent(
                                                Intent.ACTION_VIEW, uri));
                                    } catch (Exception e) {
                                        new AlertDialog.Builder(getContext()).setMessage("未检测到腾讯地图客户端，请安装后重试。").show();
                                    }
                                })
                                .setNegativeButton("取消", null).show();
                        return true;

                    }
                    if (request.getUrl().toString().startsWith("http") || request.getUrl().toString().startsWith("https")) {
                        // 重定向链接，取出其中的详情链接
                        if (request.getUrl().toString().contains("getSchoolNoticeDetailByLink.do?link=")) {
                            L.e("该链接为重定向链接", request.getUrl().toString());
                            String redirectString = request.getUrl().toString();
                            String detailLink = redirectString.split("link=")[1];
                        }
                        // A URL containing "html" that is not on the stack opens in a new WebView
                        // layered on top and is recorded. For example, tapping ".../a.html" adds
                        // an overlay; tapping it again from that overlay loads in place, because
                        // it is already listed. Other http(s) URLs fall through to the default
                        // handling.
                        String url = request.getUrl().toString();
                        // 未加载过的html链接在新的WebView中打开
                        if (!urlList.contains(url) && url.contains("html")) {
                            addWeb(url);
                            urlList.add(url);
                            return true;
                        }
                        return super.shouldOverrideUrlLoading(view, String.valueOf(request));
                    }
                    return true;
                }

                @Override//开始载入页面调用的，我们可以设定一个loading的页面，告诉用户程序在等待网络响应。
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    L.e("WebViewClient  -- onPageStarted  - " + url);
                    mTitleTV.setText(TextUtils.isEmpty(mModuleName) ? "" : mModuleName);
                    loadError = false;
                    mErrorTV.setVisibility(View.GONE);
                    super.onPageStarted(view, url, favicon);
                    // The back stack is wiped on the SSO login page, so Back cannot return the
                    // user to the login form.
                    if (url.startsWith("https://sso.example/iaaa/oauth.jsp")) {
                        view.clearHistory();
                    }
                }

                @Override
                public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                    L.e("----->onReceivedSslError<-------");
                    sslErrorHandler.cancel();
                }

                @Override//加载页面出错时调用
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    L.e("----->onReceivedError<-------");
                    L.e("errorCode====>" + errorCode);
                    L.e("description====>" + description);
                    L.e("failingUrl====>" + failingUrl);
                    if (!(failingUrl.contains("download"))
                            && !(failingUrl.contains("Download"))) {// * 如果链接包含“download”,
                        // 所引发的“错误”不显示错误界面
                        mErrorTV.setVisibility(View.VISIBLE);
                        mWebViewWV.setVisibility(View.GONE);
                        mErrorTV.setText(description);
                        loadError = true;
                    } else {
                        L.e("链接中包含下载信息，onReceived报错信息不处理。错误链接：", failingUrl);
                    }
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }

                @Override//在页面加载结束时调用。我们可以关闭loading 条，切换程序动作。
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    L.e("WebViewClient -- finish -- " + url);
                    rootSRL.setRefreshing(false);
                    if (!loadError) {
                        mErrorTV.setVisibility(View.GONE);
                        mWebViewWV.setVisibility(View.VISIBLE);
                    }
                    // For these two module ids, back and close follow the WebView history. Close
                    // also requires a dedicated activity, and any URL containing "m_index" or "my"
                    // hides both icons.
                    if ("announcement".equals(mModuleId) || "process".equals(mModuleId)) {
                        if (mWebViewWV.canGoBack()) {
                            mBackIV.setVisibility(View.VISIBLE);
                            if (isInSingleActivity)
                                mCloseIv.setVisibility(View.VISIBLE);
                        } else {
                            mBackIV.setVisibility(View.INVISIBLE);
                            mCloseIv.setVisibility(View.INVISIBLE);
                        }
                        if (url.contains("m_index") || url.contains("my")) {
                            mBackIV.setVisibility(View.INVISIBLE);
                            mCloseIv.setVisibility(View.INVISIBLE);
                        }
                    }
                    // Each arrival at the login page uses one retry. Starting from 4, the count
                    // drops to 3, 2 and 1, and each time cookies are cleared and a new token is
                    // requested. At 0 a toast appears and the count resets to 4, which gives three
                    // automatic retries per cycle.
                    if (url.startsWith("https://sso.example/iaaa/oauth.jsp")) {
                        maxReloadingCount--;
                        CookieManager.getInstance().removeAllCookie();
                        CookieManager.getInstance().removeSessionCookie();
                        if (maxReloadingCount > 0) {
                            mPresenter.getData(accessType);
                            mWebViewWV.clearHistory();
                        } else {
                            T.showToast("无法打开指定页面,请手动刷新重试!");
                            maxReloadingCount = 4;
                        }
                    }
                }
            };
        }
        return mWebViewClient;
    }

    /**
     * Built lazily and shared by every WebView, so title updates and file-chooser requests from
     * stacked pages also go through this fragment.
     */
    private WebChromeClient getWebChromeClient() {
        if (null == mWebChromeClient) {
            mWebChromeClient = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView webView, String title) {
                    super.onReceivedTitle(webView, title);
                    // 若mModuleName为""，则应（期望）使用服务器提供的title
                    mTitleTV.setText(TextUtils.isEmpty(mModuleName) ? title : mModuleName);
                }

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // Only logs the alert. The default handling still decides how it is shown.
                    L.e("onJsAlert -- url --  " + url + "message  -- " + message + "JsResult -- " + result);
                    return super.onJsAlert(view, url, message, result);
                }

                // Any callback still waiting is answered with null first, so the earlier request
                // is not left pending. Returning true promises the callback will be answered later
                // from onActivityResult. If no picker app exists, the callback is dropped and
                // false hands the request back to the WebView.
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    L.e("------onShowFileChooser-----");
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }

                    uploadMessage = filePathCallback;
                    Intent intent = fileChooserParams.createIntent();
                    try {
                        L.e("------startActivityForResult-----");
                        startActivityForResult(intent, REQUEST_SELECT_FILE);
                    } catch (ActivityNotFoundException e) {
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
     * Callback of the file-chooser request in progress, or null when none is pending. Only
     * onShowFileChooser sets it; onActivityResult or a failed launch clears it.
     */
    public ValueCallback<Uri[]> uploadMessage;
    /**
     * Request code used to start the picker. onActivityResult ignores every other code.
     */
    public static final int REQUEST_SELECT_FILE = 100;
    private final static int FILECHOOSER_RESULTCODE = 1;
    private ValueCallback<Uri> mUploadMessage;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        L.e("------onActivityResult  inside-----");
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage == null)
                return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            uploadMessage = null;
        }
    }

    /**
     * Reads the current page title through JavaScript. When it starts with a known re-login title,
     * the spinner turns on and a new token of the same kind is requested. A null result is
     * ignored.
     */
    private void tokenInvalid() {
        callJSOnBack("document.getElementsByTagName('title')[0].innerHTML;", (title) -> {
            if (title == null) return;
            L.e("WebView --  tokenInvalid -- > \n" + title);
            // 页面标题表明需要重新登录时，重新获取token
            if (title.startsWith(UrlUtils.errorTitleToRelogin) || title.startsWith(UrlUtils.titleAAALoginPage)) {
                rootSRL.setRefreshing(true);
                mPresenter.getData(accessType);
            }
        });
    }

    /**
     * evaluateJavascript runs the script in the page loaded in the main WebView and passes its
     * result to the callback.
     */
    private void callJSOnBack(String script, ValueCallback<String> callback) {
        mWebViewWV.evaluateJavascript(script, callback);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Takes the URL and the proposed name as parameters, downloads in the background, and returns
     * a status string. onPostExecute reads the status and the fields set in doInBackground to open
     * the file or report failure.
     */
    private class DownloadFile extends AsyncTask<String, Integer, String> {
        public String fileName;
        public String downloadUrl;
        public File filePath;

        @Override
        protected String doInBackground(String... strings) {
            downloadUrl = strings[0];
            // Only the last path segment of the proposed name is kept. For example,
            // "a/b/report.pdf" becomes "report.pdf", and a null name stays null.
            fileName = strings[1] == null ? null : new File(strings[1]).getName();
            L.e("File Name", fileName);

            // The return value of this call is not used here; the target path comes from
            // getFilePath.
            LocalFileUtils.getFileDownloadDir();
            String filePathStr = LocalFileUtils.getFilePath(downloadUrl, fileName);
            L.e("filePathStr:", filePathStr);
            filePath = new File(filePathStr);
            // A non-empty file already at the path counts as downloaded, and no request is made.
            // An empty file is deleted and fetched again.
            if (filePath.exists()) {
                if (filePath.length() > 0) {
                    Log.d("Download File", "---->文件已存在！！");
                    return "Success";
                } else {
                    Log.d("Download File", "---->删除空文件！！");
                    filePath.delete();
                }
            }
            // The WebView's cookies for this URL are forwarded so the download uses the page's
            // session. A null cookie becomes an empty header value.
            String cookie = CookieManager.getInstance().getCookie(downloadUrl);
            if (cookie == null) {
                cookie = "";
            }
            try {
                Request mRequest = new Request.Builder()
                        .addHeader("Cookie", cookie)
                        .addHeader("User-Agent", AppStatusUtils.getAppNameVersionSysInfo())
                        .url(downloadUrl)
                        .build();
                // execute blocks until the response arrives, which is fine here because
                // doInBackground runs off the main thread.
                Response okHttpResponse = LocalFileUtils.getDownloadOkHttpClient().newCall(mRequest).execute();
                if (!okHttpResponse.isSuccessful() && mView != null) {
                    Log.d("onFailure", "下载失败");
                    okHttpResponse.close();
                    return "Download Failure";
                } else {
                    ResponseBody body = okHttpResponse.body();
                    InputStream is = body.byteStream();
                    // Copies in 2048-byte chunks. The logged progress is sum / total × 100; for
                    // example, after 1024 of 4096 bytes it logs 25.
                    byte[] bytes = new byte[2048];
                    int len;
                    long sum = 0;
                    final long total = body.contentLength();

                    File cacheFile = new File(filePathStr);
                    if (!(cacheFile.getParentFile()).exists()) {
                        cacheFile.getParentFile().mkdirs();
                    }
                    if (!cacheFile.exists()) {
                        cacheFile.createNewFile();
                        Log.d("Download File", "创建缓存文件： " + cacheFile);
                    }
                    // Opening the stream truncates any existing file, so the written bytes replace
                    // the old content.
                    FileOutputStream fileOutputStream = new FileOutputStream(cacheFile);

                    while ((len = is.read(bytes)) != -1) {
                        fileOutputStream.write(bytes, 0, len);
                        sum += len;
                        Log.d("Download File", "写入缓存文件" + cacheFile.getName() + "进度: " + (int) (sum * 1.0f / total * 100));
                    }
                    fileOutputStream.flush();
                    Log.d("Download File", "文件下载成功,准备展示文件");
                    is.close();
                    fileOutputStream.close();
                    return "Download Success";
                }
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("Download File", "文件下载异常 = " + e);
                // A part written before the error would pass for the whole file next time.
                filePath.delete();
            }
            return "Download Failure";
        }

        @Override
        protected void onPostExecute(String isDownloadSuccess) {
            super.onPostExecute(isDownloadSuccess);
            hideLoading();
            // The user has left the page: there is no screen to open the file from.
            if (!isAdded()) {
                return;
            }
            L.e("---isDownloadSuccess---", isDownloadSuccess);
            if (isDownloadSuccess.contains("Success")) {
                Log.e("Download File", "/Download/ExampleApp/文件夹下");
                if (filePath.exists()) {
                    openNewDownloadFile2(filePath);
                } else {
                    T.showToast(fileName + " 不存在");
                }
            } else {
                T.showToast(fileName + " 下载失败");
            }
        }
    }

    @Override
    public void getAccessToken(AccessBean accessToken) {
        if (isKeyModule) {
            mUrl = "https://portal.example/portal2017/appSSOLogin2ByOtpCode.do?otpCode=" + PasscodeGenerator.generateOtpNum(InfoUtils.getUserOtpSecretKey())/*合成一码通验证码*/
                    + "&moduleID=" + mModuleId + "&accessToken=" + accessToken.getAccessToken();

        }
        // 处理一网通url
        else if (!mModuleId.startsWith("http")) {
            // A leading slash is treated as a portal path that already has a query, so
            // "&accessToken" is appended directly.
            if (mModuleId.startsWith("/")) {
                mUrl = "https://portal.example" + mModuleId + "&accessToken=" + accessToken.getAccessToken();
            } else {
                mUrl = "https://portal.example/portal2017/appSSOLogin2.do?moduleID=" + mModuleId + "&accessToken=" + accessToken.getAccessToken();
            }
        } else if (mModuleId.contains("https://qrcode.example")) {
            mUrl = mModuleId + "&iaaa_token=" + accessToken.getAccessToken();
        } else if (mModuleId.contains("https://card.example")) {
            mUrl = mModuleId + "&token=" + accessToken.getAccessToken();
        } else {
            mUrl = mModuleId + "&accessToken=" + accessToken.getAccessToken();
        }
        // Cookies are synced before loading. Clearing the history afterwards stops Back from
        // returning to pages that came before this token.
        setCookie(mUrl);
        L.e("WebView mModuleId   --  " + mModuleId);
        mWebViewWV.loadUrl(mUrl);
        mWebViewWV.clearHistory();
    }

    @Override
    public void onRefresh() {
        if (mWebViewWV != null) {
            L.e("WebView onRefresh --- loadError:" + loadError);
            if (loadError) {
                mUrl = mModuleId;
                mPresenter.getData(accessType);
                mWebViewWV.clearHistory();
            } else {
                rootSRL.setRefreshing(false);
                mWebViewWV.reload();
            }
        }
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
        rootSRL.setRefreshing(false);
    }

    @Override
    public void onClick(View v) {
        // Back follows goBack's order; close finishes the whole host activity, whatever is on the
        // stack.
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                goBack();
                break;
            case R.id.layout_title_close_iv:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Returns true when a back step was taken here. The topmost stacked WebView is removed first,
     * along with its urlList entry. Then the main WebView's history is used. Otherwise, a
     * WebActivity host is finished and false is returned.
     */
    public boolean goBack() {
        int childCount = contentContainer.getChildCount();
        if (childCount > 0) {
            contentContainer.removeViewAt(childCount - 1);
            urlList.remove(urlList.size() - 1);
            if (urlList.isEmpty()) {
                contentContainer.setVisibility(View.GONE);
            }
            return true;
        } else if (mWebViewWV != null) {
            if (mWebViewWV.canGoBack()) {
                mWebViewWV.goBack();
                return true;
            } else if (getActivity() instanceof WebActivity) {
                getActivity().finish();
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroys the main WebView after the base class cleanup.
        mWebViewWV.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the main WebView's timers and JavaScript along with the fragment.
        mWebViewWV.onResume();
    }

    /**
     * The authority passed here is the app's package name, so a FileProvider must be declared with
     * that exact authority or getUriForFile throws. The read grant lets the chosen app open the
     * content URI, and a chooser is always shown.
     */
    private void openNewDownloadFile2(File file) {
        Uri fileUri = FileProvider.getUriForFile(requireContext(), requireContext().getPackageName(), file);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(fileUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            startActivity(Intent.createChooser(intent, "Choose an app"));
        } catch (Exception e) {
            T.showToast("没有找到打开该文档的应用，请去Download/ExampleApp/本地打开.");
        }
    }

    /**
     * Creates a full-size WebView layered on top of the others. Its settings match the main
     * WebView except that zoom controls are on and the user agent is the app info alone. It shares
     * both clients, so its links and downloads follow the same routing and permission flow.
     */
    private void addWeb(String url) {
        contentContainer.setVisibility(View.VISIBLE);
        ScrollWebView webView = new ScrollWebView(mActivity);
        WebSettings settings = webView.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);//允许JS自动打开窗口
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        settings.setAllowFileAccess(true);
        // 使用默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        String ua = AppStatusUtils.getAppNameVersionSysInfo();
        settings.setUserAgentString(ua);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(getWebViewClient());
        webView.setWebChromeClient(getWebChromeClient());

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE) ||
                        !rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    grantContentTV.setText("示例学校App需申请文件存储权限以便您保存下载文档并阅读。拒绝或者取消授权不影响使用其他服务");
                    grantDialog.show();
                }
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (grantDialog.isShowing())
                                grantDialog.dismiss();
                            if (granted) {
                                L.e("==========开始下载文件==========");
                                showLoading();
                                String fileName = LocalFileUtils.getFileName(url, contentDisposition, mimetype);
                                L.e("======fileName===", fileName);
                                new DownloadFile().execute(url, fileName);
                            } else {
                                T.showToast("您必须打开相应的权限才能下载文件!");
                            }
                        });

            }
        });

        // Loading starts before the view is attached. The MATCH_PARENT layout makes the new
        // WebView cover the ones below it.
        webView.loadUrl(url);
        contentContainer.addView(webView);
        webView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

}
