// Stand-in for AgentWeb (not served): puts the given WebView into the parent, applies settings and clients, loads the url with the extra headers; back, key and destroy handling; no progress bar.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.util.Map;

public class AgentWeb {
    private final Builder b;
    private final WebView webView;
    private View errorView;

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    private AgentWeb(Builder b) {
        this.b = b;
        webView = b.webView != null ? b.webView : new WebView(b.activity);
        if (b.settings != null) b.settings.toSetting(webView);
        if (b.chromeClient != null) webView.setWebChromeClient(b.chromeClient);
        if (b.client != null) {
            b.client.agentWeb = this;
            webView.setWebViewClient(b.client);
        }
        b.parent.addView(webView, b.params);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (b.headers != null) webView.loadUrl(url, b.headers);
        else webView.loadUrl(url);
        return this;
    }

    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public WebLifeCycle getWebLifeCycle() {
        // This builds a new object on each call, with only onDestroy. AgentWeb's lifecycle also
        // has onPause and onResume, which pause and resume the WebView.
        return new WebLifeCycle();
    }

    /** Replaces the WebView by the error layout; a click on its clickId view reloads. */
    void showError() {
        if (b.errorLayout == 0 || errorView != null) return;
        errorView = LayoutInflater.from(b.activity).inflate(b.errorLayout, b.parent, false);
        webView.setVisibility(View.GONE);
        b.parent.addView(errorView);
        View retry = errorView.findViewById(b.errorClickId);
        if (retry != null) retry.setOnClickListener(v -> {
            b.parent.removeView(errorView);
            errorView = null;
            webView.setVisibility(View.VISIBLE);
            webView.reload();
        });
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class WebLifeCycle {
        public void onDestroy() {
            webView.stopLoading();
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
    }

    public static class Builder {
        final Activity activity;
        ViewGroup parent;
        ViewGroup.LayoutParams params;
        IAgentWebSettings settings;
        WebView webView;
        android.webkit.WebChromeClient chromeClient;
        WebViewClient client;
        Map<String, String> headers;
        int errorLayout, errorClickId;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams params) {
            this.parent = parent;
            this.params = params;
            return this;
        }

        /**
         * The colour is ignored and no progress indicator is shown, unlike AgentWeb, which draws a
         * progress bar in that colour.
         */
        public Builder useDefaultIndicator(int color) { return this; }

        public Builder setAgentWebWebSettings(IAgentWebSettings settings) { this.settings = settings; return this; }

        public Builder setWebView(WebView webView) { this.webView = webView; return this; }

        public Builder setWebChromeClient(WebChromeClient chromeClient) { this.chromeClient = chromeClient; return this; }

        public Builder setWebViewClient(WebViewClient client) { this.client = client; return this; }

        /**
         * The url argument is ignored, so these headers go with every url passed to go. AgentWeb
         * keys extra headers by url.
         */
        public Builder additionalHttpHeader(String url, Map<String, String> headers) { this.headers = headers; return this; }

        public Builder setMainFrameErrorView(int layout, int clickId) {
            errorLayout = layout;
            errorClickId = clickId;
            return this;
        }

        public Builder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) { return this; }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
