// Stand-in for AgentWeb (not served): the chrome client base, the platform one as is.
package com.just.agentweb;

public class WebChromeClient extends android.webkit.WebChromeClient {
}
