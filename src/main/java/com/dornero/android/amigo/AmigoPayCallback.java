/*
 * Adapter from the GamePlatform SDK's PayCallback to a PluginResultHandler. Success becomes an OK
 * result with a fixed message. Failure is logged with its code and becomes an ERROR result
 * carrying only the description.
 */
package com.dornero.android.amigo;

import com.gionee.game.offlinesdk.PayCallback;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.LogUtil;

final class AmigoPayCallback implements PayCallback {
    final AmigoPay payPlugin;
    final PluginResultHandler handler;

    AmigoPayCallback(AmigoPay payPlugin, PluginResultHandler handler) {
        this.payPlugin = payPlugin;
        this.handler = handler;
    }

    public final void onSuccess() {
        if (handler != null) handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, "amigo pay success"));
    }

    public final void onFail(String errCode, String errDescription) {
        LogUtil.e(AmigoPay.LOG_TAG, "errCode:" + errCode + " errDescription:" + errDescription);
        // The error code reaches only the log, and a null handler drops the result.
        if (handler != null)
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, errDescription));
    }
}
