/*
 * Carries out the actions an activity page asks of native code. Most actions strip the bridge's
 * own keys from the page's JSON, send the rest to the activity server for this activity, and let a
 * JsRequestCallback later call the page's "callback" function with the answer. Other actions reach
 * the game through the ActivityH5Callback or close the dialog. The bridge keeps state between
 * calls: activityContent, refreshed by getActivityContent, and a purchase's customEventId and
 * awardsCallback, which recordPrize and the purchase handler read later.
 */
package com.dornero.android.activity.v3.jsv2;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.Toast;

import com.dornero.android.activity.v3.EventReporter;
import com.dornero.android.activity.v3.api.ActivityApi;
import com.dornero.android.activity.v3.bean.ActivityContent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixlavik.android.Ixlavik;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityV3Interface.ActivityH5Callback;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The bridge an H5 activity page calls as NativeJsInterfaces.action(json): "actionName" names one
 * of the methods below, which gets the whole JSON as its params. A method answers by calling the
 * page's function named by "callback" with the server's answer (or its error
 * {"err_code","err_detail"}).
 */
public class ConmonJsV2 extends WebBaseJs {

    final Activity activity;
    final Dialog dialog;
    final ActivityH5Callback callback;
    /**
     * Replaced on each successful getActivityContent, so later purchases and prize reports use the
     * newest content.
     */
    ActivityContent activityContent;
    /** Set by a purchase: its event id and the page's function that is told of the prizes. */
    String customEventId;
    String awardsCallback;

    public ConmonJsV2(Activity activity, int activityId, ActivityContent content, WebView webView,
            Dialog dialog, ActivityH5Callback callback) {
        super(activityId, webView);
        this.activity = activity;
        this.activityContent = content;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    protected Class<?> getJsClass() {
        return getClass();
    }

    @Override
    protected Object getJsInstance() {
        return this;
    }

    /**
     * params: "parameters" (text) and "action" (number) for the game.
     */
    @Override
    public void returnToGame(Map<String, Object> params) {
        // The dialog is dismissed first. The game then gets "parameters" as text and "action" as
        // an int: 2.0 gives 2, and anything that is not a Number, including the text "2", gives 0.
        dialog.dismiss();
        Object action = params.get("action");
        callback.returnToGame(str(params, "parameters"), action instanceof Number ? ((Number) action).intValue() : 0);
    }

    @Override
    public void getUserInfo(Map<String, Object> params) {
        // The activity comes from the bridge's own id, and ActivityApi puts it after the page's
        // fields, so it replaces any "activity_id" the page sent unless the bridge's id is 0.
        ActivityApi.get(ActivityApi.USER_INFO, activityId, fields(params), new JsRequestCallback(params, null));
    }

    @Override
    public void getActivityList(Map<String, Object> params) {
        // Not tied to this activity: id 0 sends only the page's fields plus the player.
        ActivityApi.get(ActivityApi.LIST, 0, fields(params), new JsRequestCallback(params, null));
    }

    @Override
    public void getActivityExtraInfo(Map<String, Object> params) {
        // Same request as getActivityContent, but the stored content stays as it was.
        ActivityApi.get(ActivityApi.CONTENT, activityId, fields(params), new JsRequestCallback(params, null));
    }

    @Override
    public void getActivityContent(Map<String, Object> params) {
        ActivityApi.get(ActivityApi.CONTENT, activityId, fields(params), new JsRequestCallback(params, null) {
            @Override
            public void onSuccess(Object result) {
                // The stored content is replaced before the page is answered, so an action the
                // page starts from its callback runs against the new content.
                activityContent = new Gson().fromJson(String.valueOf(result), ActivityContent.class);
                super.onSuccess(result);
            }
        });
    }

    @Override
    public void getServerTime(Map<String, Object> params) {
        // None of the page's fields are sent; its params only supply the "callback" for the
        // answer.
        ActivityApi.get(ActivityApi.TIME, 0, null, new JsRequestCallback(params, null));
    }

    @Override
    public void isServerReachable(final Map<String, Object> params) {
        // Any answer from the time path counts as reachable and any failure as unreachable; the
        // time itself is dropped.
        ActivityApi.get(ActivityApi.TIME, 0, null, new RequestCallback() {
            @Override
            public void onSuccess(Object result) {
                onJsCallBack(params, "{\"reachable\":true}");
            }

            @Override
            public void onFail(ServerError error) {
                onJsCallBack(params, "{\"reachable\":false}");
            }
        });
    }

    /**
     * params: "product_id" to pay; "eid", "event_type" (onPurchaseLotteryTicket,
     * onPurchaseSucceeded, else the purchase joins the event), "game_product_id" and
     * "game_product_num" (text) of a lottery ticket, "custom_event_id" and "awards_callback".
     */
    @Override
    public void purchaseProduct(Map<String, Object> params) {
        // Both values are stored on the bridge before paying, so the next purchase overwrites
        // them; recordPrize reads customEventId.
        customEventId = str(params, "custom_event_id");
        awardsCallback = str(params, "awards_callback");
        final String productId = str(params, "product_id");
        // The handler is built before paying, so it keeps the activityContent reference held at
        // this moment; a getActivityContent that finishes during the payment does not change what
        // the handler holds.
        final PurchaseResultHandler handler = new PurchaseResultHandler(this, activityId, str(params, "eid"), params,
                activity, params, activityContent);
        Ixlavik.purchaseProduct(activity, productId, new PluginResultHandler() {
            @Override
            public void onHandlePluginResult(PluginResult result) {
                // the page is told the payment as JSON: the plugin's own JSON, or the product,
                // status and message
                JsonObject payResult = result.getData() instanceof JsonObject ? (JsonObject) result.getData()
                        : new JsonObject();
                // A non-JSON result becomes, for example,
                // {"product_id":"p1","status":"ERROR","msg":"..."}, where the status is the enum
                // constant's name.
                if (!(result.getData() instanceof JsonObject)) {
                    payResult.addProperty("product_id", productId);
                    payResult.addProperty("status", result.getStatus().name());
                    payResult.addProperty("msg", result.getMessage());
                }
                // The payment's own status is kept, so the handler sees success or failure as
                // reported.
                handler.onHandlePluginResult(new PluginResult(result.getStatus(), payResult));
            }
        });
    }

    @Override
    public void toast(Map<String, Object> params) {
        Toast.makeText(activity, str(params, "text"), Toast.LENGTH_SHORT).show();
        // The page is answered with an empty object right after the toast is shown.
        onJsCallBack(params, "{}");
    }

    @Override
    public void onH5PostInfo(Map<String, Object> params) {
        // Sent to activity/events under this activity; the "event_key" among the page's fields
        // tells which event it is.
        ActivityApi.postEvent(activityId, fields(params), new JsRequestCallback(params, null));
    }

    @Override
    public void onPayMoney(Map<String, Object> params) {
        // The game gets the page's fields as JSON text:
        // {"actionName":"onPayMoney","callback":"f","amount":6} becomes {"amount":6}. The page is
        // not answered.
        callback.onPayMoney(new JSONObject(fields(params)).toString());
    }

    @Override
    public void onPutAwards(Map<String, Object> params) {
        callback.onPutAwards(new JSONObject(fields(params)).toString());
    }

    @Override
    public void postUserInfo(Map<String, Object> params) {
        ActivityApi.post(ActivityApi.USER_INFO, activityId, fields(params), new JsRequestCallback(params, null));
    }

    @Override
    public void reportUserGameData(Map<String, Object> params) {
        ActivityApi.post(ActivityApi.GAME_DATA, activityId, fields(params), new JsRequestCallback(params, null));
    }

    /**
     * Reports a prize the page was given without the server.
     */
    void recordPrize(String prize) {
        // Uses the content's type, so activityContent has to be set, and the customEventId from
        // the last purchase, which is null if no purchase has run.
        EventReporter.getInstance().report("prize", String.valueOf(activityId), activityContent.type,
                customEventId, "", 0, prize, "1");
    }

    void invokeJsCallback(String function, String json) {
        // A one-key map lets onJsCallBack find the function name just as it does in page params,
        // so code that has only a function name can still answer the page.
        onJsCallBack(Collections.<String, Object>singletonMap("callback", function), json);
    }

    private static String str(Map<String, Object> params, String key) {
        Object value = params.get(key);
        // A missing key and a null value both give null; any other value is turned into text, so 3
        // gives "3".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * The params without the bridge's own keys, as the server is sent them.
     */
    private static Map<String, Object> fields(Map<String, Object> params) {
        // A copy is made, so the original params keep "callback", which the answer still needs.
        Map<String, Object> fields = new HashMap<String, Object>(params);
        fields.remove("actionName");
        fields.remove("callback");
        return fields;
    }

    /**
     * Answers the page with the server's answer; a failure is also handed to the fallback.
     */
    class JsRequestCallback implements RequestCallback {
        final Map<String, Object> callbackParams;
        final PluginResultHandler fallback;

        JsRequestCallback(Map<String, Object> callbackParams, PluginResultHandler fallback) {
            this.callbackParams = callbackParams;
            this.fallback = fallback;
        }

        @Override
        public void onSuccess(Object result) {
            // The answer's text is passed to the page unchanged.
            onJsCallBack(callbackParams, String.valueOf(result));
        }

        @Override
        public void onFail(ServerError error) {
            // The page is answered first, then the fallback if there is one. Every action in this
            // bridge passes null, so only the page hears of the failure.
            onJsCallBack(callbackParams, String.valueOf(error));
            if (fallback != null) {
                fallback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
            }
        }
    }
}
