/*
 * Serves the plugin interface's activity calls. showActivityViewV2 first fetches the activity's
 * content. Then, on the UI thread, it builds a full-screen dialog whose WebView loads the
 * content's url and carries a ConmonJsV2 bridge, which handles every later action from the page.
 * Every other call becomes one GET or POST through ActivityApi, and a Forward instance wraps the
 * background answer into a PluginResult for the caller. The two showActivityView overloads that
 * take an ActivityV3Callback do nothing.
 */
package com.dornero.android.activity.v3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dornero.android.activity.v3.api.ActivityApi;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.dornero.android.activity.v3.jsv2.ConmonJsV2;
import com.google.gson.Gson;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity plugin ("activity"): opens an activity's H5 page in a full-screen WebView with the
 * bridge ConmonJsV2, and passes the other activity calls to the activity server.
 */
public class SkynetActivityPlugin extends Plugin implements ActivityV3Interface {

    @Override
    protected void onInitialize(Context context) {
    }

    /**
     * params: "activity_id". The page's address comes with the activity's content.
     */
    @Override
    public void showActivityViewV2(final Activity activity, int type, Map<String, Object> params, final ActivityH5Callback callback) {
        // The id is parsed from its text form, so the Integer 7 and the text "7" both give 7. A
        // missing "activity_id" becomes the text "null" and throws NumberFormatException before
        // any request is sent.
        final int activityId = Integer.parseInt(String.valueOf(params.get("activity_id")));
        ActivityApi.get(ActivityApi.CONTENT, activityId, null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                // The content is parsed on the request's callback thread; only the view work is
                // moved to the UI thread, where a WebView and a Dialog have to be created.
                final ActivityContent content = new Gson().fromJson(String.valueOf(result), ActivityContent.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        openPage(activity, activityId, content, callback);
                    }
                });
            }

            @Override
            public void onFail(ServerError error) {
                // On failure no page is opened: the caller gets the id back as text, with the
                // server's code and detail.
                callback.onFailed(String.valueOf(activityId), error.err_code, error.err_detail);
            }
        });
    }

    @Override
    public void showActivityView(Activity activity, int type, Map<String, Object> params, ActivityH5Callback callback, int first) {
        // The int first is ignored; this overload behaves exactly as showActivityViewV2.
        showActivityViewV2(activity, type, params, callback);
    }

    private void openPage(Activity activity, int activityId, ActivityContent content, ActivityH5Callback callback) {
        WebView webView = new WebView(activity);
        // JavaScript has to be on for the page to reach the bridge. Setting a plain WebViewClient
        // makes links load inside this WebView instead of being handed to a browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
        // The bridge gets the dialog so its returnToGame can dismiss it, and the game's callback
        // so page actions reach the game.
        final ConmonJsV2 bridge = new ConmonJsV2(activity, activityId, content, webView, dialog, callback);
        // The bridge is exposed under the name that getNativeJsInterfaces returns. It is added
        // before loadUrl because an added interface only becomes visible to the page on the next
        // load.
        webView.addJavascriptInterface(bridge, bridge.getNativeJsInterfaces());
        dialog.setContentView(webView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Back is acted on only when the key is released, so one press calls onKeyDownBack
                // once. Returning true for both the down and up of Back suppresses the dialog's
                // own cancel, leaving the decision to the bridge.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    bridge.onKeyDownBack(dialog);
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialog.show();
        // The dialog is shown first, and the page then loads into it from the url of the fetched
        // content.
        webView.loadUrl(content.url);
    }

    @Override
    public void reportUserGameData(String activeId, Map<String, String> map, PluginCallback callback) {
        // activeId has to be numeric text. Its value is sent as "activity_id" unless it is 0.
        ActivityApi.post(ActivityApi.GAME_DATA, Integer.parseInt(activeId), map, new Forward(callback));
    }

    @Override
    public void queryUserGameData(List<String> keys, PluginCallback callback) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The keys travel as one comma-joined value, so ["lv","coins"] becomes "lv,coins".
        // Activity id 0 makes ActivityApi leave out "activity_id".
        params.put("keys", String.join(",", keys));
        ActivityApi.get(ActivityApi.GAME_DATA, 0, params, new Forward(callback));
    }

    @Override
    public void getActivityList(Map<String, String> params, PluginCallback callback) {
        ActivityApi.get(ActivityApi.LIST, 0, params, new Forward(callback));
    }

    /**
     * The native activity views are not in this SDK: nothing is shown and the callback is not called.
     */
    @Override
    public void showActivityView(Activity activity, int type, int activityId, ActivityV3Callback callback) {
    }

    @Override
    public void showActivityView(Activity activity, int type, ActivityV3Callback callback) {
    }

    @Override
    public void getActiveInfo(String activityId, Map<String, Object> params, PluginCallback callback) {
        // Same request as the page-opening path, but the raw content goes to the callback and no
        // page is opened.
        ActivityApi.get(ActivityApi.CONTENT, Integer.parseInt(activityId), params, new Forward(callback));
    }

    /**
     * The gift boxes among the activities.
     */
    @Override
    public void getGiftBagPushConfig(Map<String, Object> params, PluginCallback callback) {
        // The caller's map is copied, so adding "type" leaves it unchanged; a "type" the caller
        // passed is replaced by "gift_box".
        Map<String, Object> all = new HashMap<String, Object>(params);
        all.put("type", "gift_box");
        ActivityApi.get(ActivityApi.LIST, 0, all, new Forward(callback));
    }

    /**
     * extendData: "activity_id".
     */
    @Override
    public void getActivityExtraInfo(int userId, Map<String, Object> extendData, PluginCallback userCallback) {
        // With id 0 no "activity_id" is added, so the server sees the one in extendData if there
        // is one. userId is not sent; ActivityApi's own "user_id" replaces any that extendData
        // holds.
        ActivityApi.get(ActivityApi.CONTENT, 0, extendData, new Forward(userCallback));
    }

    @Override
    public void getUserInfo(int activityId, Map<String, Object> params, PluginCallback callback) {
        ActivityApi.get(ActivityApi.USER_INFO, activityId, params, new Forward(callback));
    }

    /**
     * params: "activity_id" and the player's details.
     */
    @Override
    public void postUserInfo(int withNewsType, Map<String, Object> params, PluginCallback callback) {
        Map<String, Object> all = new HashMap<String, Object>(params);
        // "with_news_type" is added to a copy of params. The Activity and V2 overloads below come
        // straight here, and the Activity is not used.
        all.put("with_news_type", withNewsType);
        ActivityApi.post(ActivityApi.USER_INFO, 0, all, new Forward(callback));
    }

    @Override
    public void postUserInfo(Activity activity, int withNewsType, Map<String, Object> params, PluginCallback callback) {
        postUserInfo(withNewsType, params, callback);
    }

    @Override
    public void postUserInfoV2(int withNewsType, Map<String, Object> params, PluginCallback callback) {
        postUserInfo(withNewsType, params, callback);
    }

    /**
     * Hands the server's answer (text) or its ServerError to the caller's callback.
     */
    static final class Forward implements RequestCallback {
        final PluginCallback callback;

        Forward(PluginCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess(Object result) {
            // The server's answer passes through unchanged as the success data.
            callback.onHandlePluginResult(PluginResult.success(result));
        }

        @Override
        public void onFail(ServerError error) {
            // The ServerError object itself becomes the error data, not its text.
            callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
        }
    }
}
