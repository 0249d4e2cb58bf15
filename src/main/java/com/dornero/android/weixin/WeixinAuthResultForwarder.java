/*
 * Adapts a WeixinAuth callback to a plugin result: success text becomes an OK result and failure
 * text an ERROR result, both passed to the plugin's deliverResult with the handler captured at
 * construction.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

final class WeixinAuthResultForwarder implements WeixinAuth.Callback {
	
	final WeixinPlugin plugin;
	final PluginResultHandler callback;

	WeixinAuthResultForwarder(WeixinPlugin plugin, PluginResultHandler callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(String text) {
		plugin.deliverResult(callback, new PluginResult(
	        PluginResult.Status.OK, text));
	}

	@Override
	public final void onFailure(String text) {
		plugin.deliverResult(callback, new PluginResult(
			PluginResult.Status.ERROR, text));
	}
}
