/*
 * Turns the outcome of an HFSWPay payment into a plugin result and report events. Success sends OK
 * with the SMS status and order id, and failure sends ERROR. Both paths then unregister the
 * plugin's SMS receiver.
 */
package com.ixlavik.android.hfb;

import com.google.gson.JsonObject;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.statistics.Count;
import com.umpay.huafubao.HFSWPayListener;

final class HfswPayCallback implements HFSWPayListener {

    final HfswSmsPlugin plugin;
    final PluginResultHandler handler;

    HfswPayCallback(HfswSmsPlugin plugin, PluginResultHandler handler) {
        this.plugin = plugin;
        this.handler = handler;
    }

    public final void onResult(boolean state) {
        if (state) {
            Count.onActionReportEventOne(plugin.payId, Count.HFB_SMS_PAY_SEND_MESSAGE_SUCCESS, plugin.methodId);
            JsonObject resultJson = new JsonObject();
            // This is still 888 if SmsResultReceiver has not yet seen a broadcast; otherwise it is
            // that broadcast's result code.
            resultJson.addProperty("sms_statue", plugin.smsStatus);
            resultJson.addProperty("cpparam", plugin.orderId);
            if (handler != null) {
                PluginResult result = new PluginResult(PluginResult.Status.OK, resultJson);
                handler.onHandlePluginResult(result);
            }
        } else {
            Count.onActionReportEventOne(plugin.payId, Count.HFB_SMS_PAY_SEND_MESSAGE_FAIL, plugin.methodId);
            // This is set before unregisterSmsReceiver below, so a failed payment is not also
            // reported as a send timeout.
            plugin.sendFailed = true;
            if (handler != null) {
                PluginResult result = new PluginResult(PluginResult.Status.ERROR);
                handler.onHandlePluginResult(result);
            }
        }
        plugin.unregisterSmsReceiver();
    }
}
