/*
 * When toSetting is called, it turns on JavaScript and DOM storage and turns off file access for
 * the given WebView. All other settings keep their defaults.
 */
package cn.edu.belriza.PKUAndroid.ui.newweb;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.IAgentWebSettings;

/**
 * AgentWeb 的 WebView 设置
 */
public class CustomWebSettings implements IAgentWebSettings {

    @Override
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
    }
}
