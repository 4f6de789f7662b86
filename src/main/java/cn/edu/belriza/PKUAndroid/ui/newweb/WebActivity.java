/*
 * Shows a module's web page inside the app. initData reads a ModuleBean from the intent and
 * rewrites its redirect URL. It then creates a BridgeWebView, syncs cookies for that URL, applies
 * base settings and builds both clients. Finally it hands the view and clients to AgentWeb, which
 * starts the load and gets a second pass of settings. Each step uses objects the previous one
 * created, so the order matters. A shared header map sends the app's User-Agent on the first load
 * and on every http link the WebViewClient reloads itself. Title-bar clicks and the back key step
 * through web history before closing the screen.
 */
package cn.edu.belriza.PKUAndroid.ui.newweb;

import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.BasePresenter;
import cn.edu.belriza.PKUAndroid.base.BaseV2Activity;
import cn.edu.belriza.PKUAndroid.base.http.cookie.CookieUtil;
import cn.edu.belriza.PKUAndroid.base.http.interceptor.ServerInterceptor;
import cn.edu.belriza.PKUAndroid.bean.module.ModuleBean;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.L;
import cn.edu.belriza.PKUAndroid.utils.OpenSysActivityUtils;
import cn.edu.belriza.PKUAndroid.utils.ResourcesUtil;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public final class WebActivity extends BaseV2Activity {

    private BridgeWebView mBridgeWebView;
    private AgentWeb mAgentWeb;
    /**
     * Created lazily in initAgentWeb. The WebViewClient reads it only when a link is followed, so
     * links clicked later carry the same User-Agent header as the first request.
     */
    private Map<String, String> mHead;
    /**
     * Both clients are built in initWeb and only handed to AgentWeb in initAgentWeb; reversing
     * those calls would pass null clients to the builder.
     */
    private WebViewClient mBridgeWebViewClient;
    private WebChromeClient mWebChromeClient;
    private LinearLayout mWebRootLL;
    private AppCompatImageView mBackIV, mCloseIV;
    private AppCompatTextView mTitleTV;

    /**
     * Stays empty when initData finds no module extra. Otherwise it holds the rewritten redirect,
     * which is used for cookies, for headers and for the first load.
     */
    private String mUrl = "";

    private ModuleBean mModuleBean;

    @Override
    public void initView() {
        mWebRootLL = findViewById(R.id.web_root_ll);

        mBackIV = findViewById(R.id.layout_title_back_iv);
        mCloseIV = findViewById(R.id.layout_title_close_iv);

        mTitleTV = findViewById(R.id.layout_title_title_tv);
        mTitleTV.setSelected(true);

        mBackIV.setOnClickListener(this);
        mCloseIV.setOnClickListener(this);
        mTitleTV.setOnClickListener(this);
    }

    @Override
    public void initData() {
        mModuleBean = getIntent().getParcelableExtra("KEY_WEB_CONTENT");
        // Without the extra the screen closes at once and every web field stays null, which is why
        // onKeyDown and onDestroy check mAgentWeb before using it.
        if (mModuleBean == null) {
            finish();
            return;
        }
        mUrl = ServerInterceptor.rewrite(mModuleBean.getRedirect());
        mTitleTV.setText(mModuleBean.getName());

        // The view must exist first: setCookie and initWeb both configure mBridgeWebView, and
        // initWeb builds the clients that initAgentWeb passes on.
        initBridgeWebView();
        setCookie(mUrl);
        initWeb();
        initAgentWeb();
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.a_activity_web;
    }

    private void setCookie(String url) {
        // Runs before initAgentWeb starts the first load of the same URL.
        CookieUtil.synchronousWebCookies(mBridgeWebView, url);
    }

    private void initAgentWeb() {
        if (mHead == null) {
            mHead = new HashMap<>();
        }
        // put overwrites any earlier value, so repeated calls keep a single User-Agent entry.
        mHead.put("User-Agent", AppStatusUtils.getAppNameVersionSysInfo());

        // The builder reuses mBridgeWebView and both clients prepared earlier and attaches the
        // headers only for mUrl. It ends with go(mUrl), which starts the first load; initSetting
        // then adjusts the settings of the same view.
        mAgentWeb = AgentWeb.with(this)
                /*传入AgentWeb的父控件。*/
                .setAgentWebParent(mWebRootLL, new LinearLayout.LayoutParams(-1, -1))
                /*设置进度条颜色。*/
                .useDefaultIndicator(ResourcesUtil.getColor(R.color.colorPrimary))
                /*设置 AgentWeb 的一些 WebSettings。*/
                .setAgentWebWebSettings(new CustomWebSettings())
                /*AgentWeb的内部实现是 WebView。开发者可以自定义WebView。*/
                .setWebView(mBridgeWebView)
                /*设置WebChromeClient。*/
                .setWebChromeClient(mWebChromeClient)
                /*设置WebViewClient。*/
                .setWebViewClient(mBridgeWebViewClient)
                /*设置Webview的头信息。*/
                .additionalHttpHeader(mUrl, mHead)
                /*设置主页内加载错误的布局。*/
                .setMainFrameErrorView(R.layout.web_error_page, R.id.view_web_error_root_ll)
                /*不允许打开其他页面。*/
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .createAgentWeb()
                .ready()
                .go(mUrl);

        initSetting();
    }

    // 初始化设置
    private void initSetting() {
        WebSettings settings = mAgentWeb.getWebCreator().getWebView().getSettings();
        // 不保存密码
        settings.setSavePassword(false);
        // When the property is null or empty only the client token is used, leading space
        // included, so the final string has two spaces after the app info.
        String ua = System.getProperty("http.agent");
        // 添加自定义的UA
        final String customUserAgent = (ua == null || ua.isEmpty()) ? " okhttp/4.12.0" : ua + " okhttp/4.12.0";
        settings.setUserAgentString(AppStatusUtils.getAppNameVersionSysInfo() + " " + customUserAgent);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        final int densityDPI = dm.densityDpi;
        WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
        // Only the exact low and medium densities map to CLOSE and MEDIUM. Every other value, such
        // as 480 on a dense screen, falls to FAR, so the MEDIUM initial value is always
        // overwritten.
        switch (densityDPI) {
            case (DisplayMetrics.DENSITY_LOW):
                zoomDensity = WebSettings.ZoomDensity.CLOSE;
                break;
            case (DisplayMetrics.DENSITY_MEDIUM):
                zoomDensity = WebSettings.ZoomDensity.MEDIUM;
                break;
            default:
                zoomDensity = WebSettings.ZoomDensity.FAR;
                break;
        }
        // 设置默认缩放密度
        settings.setDefaultZoom(zoomDensity);
        //设置默认文本缩放比例(百分比)
        settings.setTextZoom(100);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(true);
        // 无用户交互就播放媒体
        settings.setMediaPlaybackRequiresUserGesture(false);

        // 支持js
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(false);
        // 禁止 file协议的页面跨源访问
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        // 设置渲染等级：高，提高渲染的优先级
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缓存模式，采用默认缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置 DOM storage API 是否可用
        settings.setDomStorageEnabled(true);
        // 数据库是否可用
        settings.setDatabaseEnabled(true);
        // 设置JavaScript是否可以打开新的Windows
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 打开页面时， 自适应屏幕
        settings.setUseWideViewPort(true);
        // 设置大视口，加载自适应屏幕的页面
        settings.setLoadWithOverviewMode(true);
        // 设置单列式布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 移除UA中的UC标识
        String defaultUserAgent = settings.getUserAgentString();
        // replaceAll treats this text as a regular expression, so each dot matches any character.
        // A match, surrounding spaces included, is removed with nothing in its place, which joins
        // the neighbouring tokens.
        final String removeUCAsastr = " UCBrowser/11.6.4.950 ";
        defaultUserAgent = defaultUserAgent.replaceAll(removeUCAsastr, "");
        // The app info was already put at the start of the string earlier in this method, so this
        // check normally keeps the string as it is and the info is not added twice. It is
        // appended, with no separator, only when that prefix is missing.
        settings.setUserAgentString(defaultUserAgent.startsWith(AppStatusUtils.getAppNameVersionSysInfo())
                ? defaultUserAgent : defaultUserAgent + AppStatusUtils.getAppNameVersionSysInfo());
    }


    private void initWeb() {
        // CookieManager is a single instance for the app, so setAcceptCookie applies to every
        // WebView, while third-party cookies are accepted only for this view.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptThirdPartyCookies(mBridgeWebView, true);
        cm.setAcceptCookie(true);

        mBridgeWebView.getSettings().setSavePassword(false);
        // 设置是否可执行Javascript
        mBridgeWebView.getSettings().setJavaScriptEnabled(true);
        // 设置渲染等级：高，提高渲染的优先级
        mBridgeWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 设置缓存模式，采用默认缓存模式
        mBridgeWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置 DOM storage API 是否可用
        mBridgeWebView.getSettings().setDomStorageEnabled(true);
        // 数据库是否可用
        mBridgeWebView.getSettings().setDatabaseEnabled(true);
        // 设置JavaScript是否可以打开新的Windows
        mBridgeWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 打开页面时， 自适应屏幕
        mBridgeWebView.getSettings().setUseWideViewPort(true);
        // 移除UA中的UC标识
        String defaultUserAgent = mBridgeWebView.getSettings().getUserAgentString();
        // initSetting later sets a User-Agent that does not build on the value set here, so this
        // string is replaced once AgentWeb has been created.
        final String removeUCAsastr = " UCBrowser/11.6.4.950 ";
        defaultUserAgent = defaultUserAgent.replaceAll(removeUCAsastr, "");
        // The app info is appended directly, with no separating space.
        mBridgeWebView.getSettings().setUserAgentString(defaultUserAgent + AppStatusUtils.getAppNameVersionSysInfo());


        // The clients are created after the settings but before initAgentWeb, which needs them.
        initBridgeWebViewClient();
        initWebChromeClient();
    }

    /**
     * 初始化WebView的WebViewClient
     */
    private void initBridgeWebViewClient() {
        mBridgeWebViewClient = new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Logs every resource URL the page requests and leaves the loading itself to the
                // superclass.
                L.e("shouldInterceptRequest -->>  \n " + request.getUrl().toString());
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                L.e("shouldOverrideUrlLoading -->>  \n " + url);

                // These payment and meeting links are not rerouted; the superclass decides how to
                // handle them.
                if (url.contains("https://openapi.alipay.com/gateway.do?")
                        || url.contains("wemeet://page")
                        || url.contains("https://mclient.alipay.com/cashier/mobilepay.htm?")
                        || url.contains("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?")
                        || url.contains("weixin://wap/pay?")
                ) {
                    return super.shouldOverrideUrlLoading(view, request);
                }

                // Returning true marks these schemes as handled, so mail, map and phone links open
                // nothing.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    return true;
                }

                // The prefix check also covers https. Any other scheme, such as a custom app link,
                // is handed to the system to open a matching app.
                if (!url.startsWith("http")) {
                    openUrlWithScheme(url);
                    return true;
                }
                // 携带自定义请求头加载
                view.loadUrl(url, mHead);
                // Returning true stops the view's own navigation, so only the header-carrying load
                // above takes place and every http link gets mHead.
                return true;
            }
        };
    }

    /**
     * 初始化WebView的WebChromeClient
     */
    private void initWebChromeClient() {
        mWebChromeClient = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                String webTitle = "";
                if (TextUtils.isEmpty(title)
                        || "null".equals(title)
                        || "网页无法打开".equals(title)
                        || title.startsWith("加载中")
                        || title.startsWith("Loading")
                        || title.startsWith("loading")
                        || title.startsWith("about:blank")
                        || title.startsWith("index.html")
                        || title.startsWith("http")) {
                    webTitle = "";
                } else {
                    webTitle = title;
                }

                webTitle = TextUtils.isEmpty(webTitle) ? "" : webTitle;
            }
        };
    }

    private void initBridgeWebView() {
        mBridgeWebView = new BridgeWebView(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleKeyEvent returns true when AgentWeb consumes the key, for example back while web
        // history exists; otherwise the activity's default handling applies.
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) {
            // Lets AgentWeb release its web view before the activity itself is torn down.
            mAgentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_back_iv:
                // Back steps through web history first and closes the screen only when there is
                // none left, while the close icon always closes it.
                if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                    mAgentWeb.back();
                } else {
                    finish();
                }
                break;
            case R.id.layout_title_close_iv:
                finish();
                break;
            case R.id.layout_title_title_tv:
                // Tapping the title scrolls the page back to its top-left corner.
                mAgentWeb.getWebCreator().getWebView().scrollTo(0, 0);
                break;
        }
    }

    private void openUrlWithScheme(String url) {
        OpenSysActivityUtils.openThirdAppWithScheme(url);
    }

}
