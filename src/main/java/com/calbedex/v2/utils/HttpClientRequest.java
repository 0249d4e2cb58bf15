/*
 * Logs the method and parameters, then leaves the request to RequestExecutor's background call.
 * The method returns at once and gives the caller no result.
 */
package com.calbedex.v2.utils;

import com.calbedex.v2.config.SDKConfig;
import com.s1.lib.util.LogUtil;
import com.s1.lib.internal.RequestExecutor;

import java.util.Map;

/**
 * Sends an event to the analytics server (SDKConfig.DGC_SERVER_URL) as a form, off the
 * caller's thread.
 */
public final class HttpClientRequest {

    private HttpClientRequest() {
    }

    public static void requestData(String path, String method, Map<String, Object> params) {
        LogUtil.d(SDKConfig.TAG, method + " " + params);
        // path is appended to the base URL as it is, with no separator added.
        RequestExecutor.makeRequestInBackground(method, SDKConfig.DGC_SERVER_URL + path, params, 0, null, null);
    }
}
