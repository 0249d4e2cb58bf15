/*
 * Base bridge between a WebView page and native code. The page calls action with JSON, and the
 * call is posted to the main-thread handler. There ActionDispatchTask parses it and invokes the
 * named method on the subclass's getJsClass and getJsInstance. Results return through
 * onJsCallBack, which builds a callback(json) script, runs prepareJs once before the first script
 * and posts the script to the WebView as a JsLoadTask.
 */
package com.dornero.android.activity.v3.jsv2;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.s1.lib.util.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对页面JS调用的封装
 *
 */
public abstract class WebBaseJs implements IConmonJs {

    private final static String TAG = "WebBaseJs";

    protected int activityId;
    protected WebView webView;
    /**
     * Bound to the main looper, so actions run on the UI thread even though JavascriptInterface
     * calls arrive on a WebView background thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    public WebBaseJs(int activityId, WebView webView) {
        this.activityId = activityId;
        this.webView = webView;
    }

    /**
     * 获取活动id
     */
    private int getActivityId() {
        return activityId;
    }

    private WebView getWebView() {
        return webView;
    }

    public String getNativeJsInterfaces() {
        return "NativeJsInterfaces";
    }

    /**
     * Entry point from JavaScript; it only logs and hands off, so the action never runs on the
     * calling thread.
     */
    @JavascriptInterface
    public void action(final String actionJson) {
        LogUtil.d(TAG,"fun:action actionUri:" + actionJson);
        Runnable dispatch = new ActionDispatchTask(this, actionJson);
        if (dispatch != null) {
        	postToMain(dispatch);
        }
    }

    /**
     * Copies every top-level key into a map with its org.json value, so nested arrays and objects
     * stay JSONArray or JSONObject. Invalid JSON yields null rather than an empty map.
     */
    protected final HashMap<String, Object> parseParams(String params) {
        //convert json to HashMap
        HashMap<String, Object> parameters = new HashMap<String, Object>();
        try {
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (isJsonArray(jsonObject.get(key))) {
                    parameters.put(key, jsonObject.get(key));
                } else {
                    parameters.put(key, jsonObject.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            parameters = null;
        }
        return parameters;
    }

    private static boolean isJsonArray(Object object) {
        try {
            new JSONArray(String.valueOf(object));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Shared by callJsFunction and executeJs so that prepareJs runs once, before the first script
     * of either kind.
     */
    private boolean initialized = false;

    /**
     * js回调调用方法
     */
    private void callJsFunction(String callback, String params) {
        // The callback name is joined into the format string, so callback "cb" with params {"a":1}
        // gives the script cb({"a":1}).
        String jsFunc = String.format(callback + "(%s)", params);
        if (!initialized) {
            prepareJs();
            initialized = true;
        }
        if (webView != null) {
            webView.post(new JsLoadTask(this, jsFunc));
        }
    }

    /**
     * 用于执行脚本
     */
    private void executeJs(String jsScrip) {
        if (!initialized) {
            prepareJs();
            initialized = true;
        }
        if (webView != null) {
            webView.post(new JsLoadTask(this, jsScrip));
        }
    }

    /**
     * 首次执行js前调用，子类可重载此方法
     */
    protected void prepareJs() {

    }

    /**
     * Null runnables are ignored; the others queue on the main looper in the order they are
     * posted.
     */
    final <T extends Runnable> void postToMain(T r) {
        if (r != null) {
            handler.post(r);
        }
    }

    private void postDelayed(Runnable r, long delay) {
        if (r != null) {
            handler.postDelayed(r, delay);
        }
    }

    /**
     * 用于js后退时行为
     */
    public void onKeyDownBack(final Dialog dialog) {
        callJsFunction("onKeyDownBack", "{}");
    }

    /**
     * Reads the page-supplied callback key from the action map; with no key or an empty name, the
     * result is dropped.
     */
    public void onJsCallBack(Map<String, Object> params, final String resultJson) {
        Object callbackObj = params.get("callback");
        if (callbackObj == null) {
            return;
        }
        final String callback = String.valueOf(callbackObj);
        if (!TextUtils.isEmpty(callback)) {
            callJsFunction(callback, resultJson);
        }
    }

    protected abstract Class<?> getJsClass();

    protected abstract Object getJsInstance();
}
