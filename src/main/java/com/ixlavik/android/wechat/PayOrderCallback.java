/*
 * Handles the server's reply to the order request posted by WechatPayPlugin.createPreOrder. On
 * success it dismisses the progress dialog and passes the returned Payment to the plugin, which
 * launches the WeChat client. It then records the order id in the caller's pay parameters and,
 * when game_type is "1", reports a CREATED_ORDER result with the extra info, server id and order
 * id. On failure it resets the shared pay state and reports either an already-paid OK result or an
 * error.
 */
package com.ixlavik.android.wechat;

import android.app.ProgressDialog;

import com.ixlavik.android.wechat.bean.Payment;
import com.google.gson.JsonObject;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;

class PayOrderCallback implements RequestCallback {
    final WechatPayPlugin plugin;
    final ProgressDialog dialog;
    final HashMap<String, Object> params;

    PayOrderCallback(final WechatPayPlugin plugin, final ProgressDialog dialog, final HashMap<String, Object> params) {
        this.plugin = plugin;
        this.dialog = dialog;
        this.params = params;
    }

    @Override
    public void onSuccess(Object result) {
        // Dismiss can throw if the owning window is gone; the exception is swallowed so result
        // handling still runs.
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }
        Payment payment = (Payment) result;

        // createOrder is called before the null check because it is what reports the "Payment is
        // Empty!" error and resets payState for a null payment.
        plugin.createOrder(payment);
        if (payment == null) {
            return;
        }

        // This is the same map the plugin keeps as payParams, so the order id is visible to later
        // handling of this pay call.
        params.put("order.id", payment.id);

        if ("1".equals(IxlavikCache.get().getConfig("game_type"))) {
            JsonObject orderInfo = new JsonObject();
            orderInfo.addProperty("extral_info", (String) params.get("extraInfo"));
            orderInfo.addProperty("server_id", (String) params.get("serverId"));
            orderInfo.addProperty("order_id", payment.id);
            if (null != plugin.resultHandler) {
                plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CREATED_ORDER, orderInfo));
            }
        }
    }

    @Override
    public void onFail(ServerError error) {
        PluginResult result;
        // The state is reset before reporting so that the plugin's onResume does not also report a
        // cancel for this attempt.
        WechatPayPlugin.payState = WechatPayPlugin.STATE_NONE;
        try {
            dialog.dismiss();
        } catch (Exception ignored) {
        }

        // Error code 2 is treated as an order that was already paid and is reported as OK with
        // ALREADY_PAID, not as an error.
        if (error.err_code == 2) {
            result = new PluginResult(PluginResult.Status.OK, AbstractPaymentPlugin.ALREADY_PAID);

            if (null != plugin.resultHandler) {
                plugin.resultHandler.onHandlePluginResult(result);
            }
        } else {
            if (null != plugin.resultHandler) {
                plugin.resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.toString()));
            }
        }
    }
}
