package com.dornero.android.activity.v3.jsv2;

import android.text.TextUtils;

import com.s1.lib.util.LogUtil;

final class JsLoadTask implements Runnable {

    final WebBaseJs jsBridge;
    final String finalJs;

    JsLoadTask(WebBaseJs jsBridge, String finalJs) {
        this.jsBridge = jsBridge;
        this.finalJs = finalJs;
    }

    @Override
    public final void run() {
        if (jsBridge.webView != null) {
            String url = "javascript:" + finalJs;
            LogUtil.d("WebBaseJs", "loadUrl:" + url);
            if (!TextUtils.isEmpty(url)) {
                try {
                    jsBridge.webView.loadUrl(url);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
