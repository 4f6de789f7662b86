// Stand-in for AgentWeb (not served): the settings hook; AgentWeb calls toSetting once with its WebView before loading.
package com.just.agentweb;

import android.webkit.WebView;

public interface IAgentWebSettings {
    void toSetting(WebView webView);
}
