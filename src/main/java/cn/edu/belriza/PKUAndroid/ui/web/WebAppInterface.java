/*
 * Exposes methods to page JavaScript through @JavascriptInterface. One parses a JSON agent
 * description and opens AgentActivity with it, one shows a test toast, and one returns the app
 * version. The version goes back by calling the page's global function
 * callbackGetAppVersionCallback on the given ScrollWebView.
 */
package cn.edu.belriza.PKUAndroid.ui.web;

import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import cn.edu.belriza.PKUAndroid.bean.search.AgentBean;
import cn.edu.belriza.PKUAndroid.common.action.HandlerAction;
import cn.edu.belriza.PKUAndroid.common.manager.OpenActivityManager;
import cn.edu.belriza.PKUAndroid.ui.assistant.AgentActivity;
import cn.edu.belriza.PKUAndroid.utils.AppStatusUtils;
import cn.edu.belriza.PKUAndroid.utils.GsonUtil;
import cn.edu.belriza.PKUAndroid.utils.T;

public class WebAppInterface implements HandlerAction {

    private Context mContext;
    private ScrollWebView mWebViewWV;

    /** Instantiate the interface and set the context */
    public WebAppInterface(Context c, ScrollWebView mWebViewWV) {
        mContext = c;
        this.mWebViewWV = mWebViewWV;
    }

    /**
     * 启动智能体对话
     */
    @JavascriptInterface
    public void intelligentAgentDialogue(String content) {
        // content is JSON for an AgentBean, and the parsed bean is passed under the bundle key
        // "AgentBean".
        AgentBean agent = GsonUtil.GsonToBean(content, AgentBean.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("AgentBean",agent);
        OpenActivityManager.getInstance().openActivity(AgentActivity.class,bundle);
    }

    @JavascriptInterface
    public void test() {
        T.showToast("测试成功！");
    }

    @JavascriptInterface
    public void getAppVersion(){
        String version = AppStatusUtils.getAppVersionName(mContext);
        // Bridge methods are called on a background thread, so the evaluateJavascript call is
        // handed to HandlerAction's post.
        post(() -> {
            // 通过JavaScriptInterface获取的信息返回给Webpage
            String callbackFunction = String.format("callbackGetAppVersionCallback('%s')", version);
            mWebViewWV.evaluateJavascript(callbackFunction, null);
        });
    }
}
