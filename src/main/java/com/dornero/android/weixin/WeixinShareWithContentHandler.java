/*
 * Shares fixed content once an earlier step succeeds: only the incoming result's status matters,
 * its message is ignored, and the content, share type and params come from the constructor. A
 * non-OK result or any exception from shareWeiXin reaches the callback as an ERROR with the
 * localized share failure text.
 */
package com.dornero.android.weixin;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

final class WeixinShareWithContentHandler implements PluginResultHandler {
	final WeixinPlugin plugin;
	final int shareType;
	final String content;
	final Map params;
	final PluginResultHandler callback;

	WeixinShareWithContentHandler(WeixinPlugin plugin, int shareType,
			String content, Map params,
			PluginResultHandler callback) {
		this.plugin = plugin;
		this.shareType = shareType;
		this.content = content;
		this.params = params;
		this.callback = callback;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if(result.getStatus() == PluginResult.Status.OK){
			try{
				plugin.shareWeiXin(shareType, content, false, params, callback);
			}catch (Exception err) {
				err.printStackTrace();
				plugin.deliverResult(callback, new PluginResult(
						PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
			}
		}else{
			plugin.deliverResult(callback, new PluginResult(
					PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
		}
	}
}
