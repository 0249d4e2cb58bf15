/*
 * Finishes a link share after a Weixin login. The login text is parsed as JSON for its open_id,
 * which is appended to the stored url and put into params as web_url before
 * plugin.sendWeixinMessage is called with the stored callback. A missing open_id, unparsable text,
 * a failed login or an exception from sending all reach the callback as an ERROR with the share
 * failure text.
 */
package com.dornero.android.weixin;

import android.text.TextUtils;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.util.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

final class WeixinShareUrlCallback implements WeixinAuth.Callback {
	
	final WeixinPlugin plugin;
	final String url;
	final HashMap params;
	final PluginResultHandler callback;

	WeixinShareUrlCallback(WeixinPlugin plugin, String url, HashMap params,
			PluginResultHandler callback) {
		super();
		this.plugin = plugin;
		this.url = url;
		this.params = params;
		this.callback = callback;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(String text) {
		try {
			JSONObject jsonObj = new JSONObject(text);
            String openid = jsonObj.getString("open_id");
            
            LogUtil.i("WeixinPlugin", "weixin_msg_url:"+url+"&openid="+openid);
            // An empty url sends nothing and is reported as a share failure. The "&openid="
            // suffix expects url to have a query already, for example "p?a=1" becomes
            // "p?a=1&openid=X".
            if(!TextUtils.isEmpty(url)){
            	// Writes into the caller's params map, overwriting any existing web_url.
            	params.put("web_url", url+"&openid="+openid);
                plugin.sendWeixinMessage(params,callback);
            } else {
                plugin.deliverResult(callback, new PluginResult(
                        PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
            }
		} catch (Exception e) {
			plugin.deliverResult(callback, new PluginResult(
		        PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
		}
	}

	@Override
	public final void onFailure(String text) {
		// The login failure text is not passed on.
		plugin.deliverResult(callback, new PluginResult(
                PluginResult.Status.ERROR, plugin.getString("weixin_share_status_failure")));
	}
}
