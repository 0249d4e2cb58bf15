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

	WeixinShareWithContentHandler(WeixinPlugin plugin2, int shareType2,
			String content2, Map params2,
			PluginResultHandler plugin_result_handler) {
		this.plugin = plugin2;
		this.shareType = shareType2;
		this.content = content2;
		this.params = params2;
		this.callback = plugin_result_handler;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if(result.getStatus() == PluginResult.Status.OK){
			try{
				// Shares the content given at construction and ignores the message in result.
				plugin.shareWeiXin(shareType, content, false, params, callback);
			}catch (Exception err) {
				err.printStackTrace();
				plugin.deliverResult(callback, new PluginResult(
						PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
			}
		}else{
			// Any non-OK status becomes the generic failure message, and the original message is
			// dropped.
			plugin.deliverResult(callback, new PluginResult(
					PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
		}
	}
}
