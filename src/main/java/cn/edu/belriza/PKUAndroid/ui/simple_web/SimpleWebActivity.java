/*
 * Shows one web page under a title bar, with the title taken from the same item as the page.
 * onCreate binds the views and configures the WebView before initData reads the serialized
 * "module" item from the launching intent, rewrites its link through ServerInterceptor and loads
 * it. The back image closes the activity. The WebView is resumed and destroyed together with the
 * activity.
 */
package cn.edu.belriza.PKUAndroid.ui.simple_web;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cn.edu.belriza.PKUAndroid.R;
import cn.edu.belriza.PKUAndroid.base.http.interceptor.ServerInterceptor;
import cn.edu.belriza.PKUAndroid.bean.center.InformationServiceItemBean;
import cn.edu.belriza.PKUAndroid.ui.web.ScrollWebView;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;

public class SimpleWebActivity extends AppCompatActivity implements View.OnClickListener {

    private ScrollWebView mWebViewWV;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;
    private String mUrl = "";
    private TextView mTitleTV;
    private ImageView mBackIV;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_web);
        // initView must run before initData, because initData writes to the title view and WebView
        // that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        mWebViewWV = findViewById(R.id.fragment_web_v2_wv);
        mTitleTV = findViewById(R.id.layout_title_title_tv);
        mBackIV = findViewById(R.id.layout_title_back_iv);
        setWebViewSettings();
        mWebViewWV.setWebViewClient(getWebViewClient());
        mWebViewWV.setWebChromeClient(getWebChromeClient());
        initListener();
    }

    private void initData() {
        Intent intent = getIntent();
        // The launching intent must carry an InformationServiceItemBean under the "module" key, as
        // openSimpleWeb and afterAgree in the splash screen build it; its href and name are read
        // without further checks.
        InformationServiceItemBean bean = (InformationServiceItemBean) intent.getSerializableExtra("module");
        mUrl = ServerInterceptor.rewrite(bean.getPortletHref());
        mTitleTV.setText(bean.getPortletName());
        mWebViewWV.loadUrl(mUrl);
        mWebViewWV.clearHistory();
    }

    private void initListener() {
        mBackIV.setOnClickListener(this);
    }

    private void setWebViewSettings() {
        WebSettings settings = mWebViewWV.getSettings();
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        String userAgent = System.getProperty("http.agent");
        // With no http.agent property the result is just the leading-space okhttp token; otherwise
        // the token is appended after a space. The app name, version and system info are then put
        // in front, also separated by a space.
        userAgent = userAgent == null || userAgent.isEmpty() ? " okhttp/4.12.0" : userAgent + " okhttp/4.12.0";
        settings.setUserAgentString(AppStatusUtils.getAppNameVersionSysInfo() + " " + userAgent);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    private WebViewClient getWebViewClient() {
        // Created lazily and reused; having any WebViewClient set makes links followed inside this
        // WebView instead of handing them to another app.
        if (mWebViewClient == null) mWebViewClient = new WebViewClient();
        return mWebViewClient;
    }

    private WebChromeClient getWebChromeClient() {
        if (mWebChromeClient == null) mWebChromeClient = new WebChromeClient();
        return mWebChromeClient;
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered with this listener in initListener.
        if (v.getId() == R.id.layout_title_back_iv) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources when the activity is torn down.
        mWebViewWV.destroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mWebViewWV.onResume();
    }

}
