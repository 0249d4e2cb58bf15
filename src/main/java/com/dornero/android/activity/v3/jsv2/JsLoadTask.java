/*
 * Runnable posted onto the WebView that runs a script by loading it as a javascript: URL; it does
 * nothing when the bridge has no WebView.
 */
package com.dornero.android.activity.v3.jsv2;

import android.text.TextUtils;

import com.s1.lib.util.LogUtil;

final class JsLoadTask implements Runnable {

    final WebBaseJs jsBridge;
    final String script;

    JsLoadTask(WebBaseJs jsBridge, String script) {
        this.jsBridge = jsBridge;
        this.script = script;
    }

    @Override
    public final void run() {
        if (jsBridge.webView != null) {
            String url = "javascript:" + script;
            LogUtil.d("WebBaseJs", "loadUrl:" + url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    // A NullPointerException from loadUrl is printed and swallowed, while other
                    // exceptions propagate.
                    jsBridge.webView.loadUrl(url);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
