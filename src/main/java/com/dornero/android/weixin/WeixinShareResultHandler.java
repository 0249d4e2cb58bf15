/*
 * Continues a share once an earlier step has produced content: an OK result's message becomes the
 * content passed to plugin.shareWeiXin, with the stored share type, params and callback. A non-OK
 * result, or any exception from shareWeiXin, reaches the callback as an ERROR with the localized
 * share failure text, replacing the earlier message.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class WeixinShareResultHandler implements PluginResultHandler {
	final WeixinPlugin plugin;
	final int shareType;
	final Map params;
	final PluginResultHandler callback;

	WeixinShareResultHandler(WeixinPlugin plugin,int shareType, Map params, PluginResultHandler callback) {
		this.plugin = plugin;
		this.shareType = shareType;
		this.params = params;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if(result.getStatus() == PluginResult.Status.OK){
			try {
				plugin.shareWeiXin(shareType, result.getMessage(), false, params, callback);
			} catch (Exception e) {
				e.printStackTrace();
				plugin.deliverResult(callback, new PluginResult(
						PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
			}
		}else{
			plugin.deliverResult(callback, new PluginResult(
					PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
		}
	}
}
