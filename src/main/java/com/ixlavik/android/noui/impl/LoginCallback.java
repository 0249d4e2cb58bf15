/*
 * Adapts a RequestCallback to a PluginResultHandler for UserLoginPlugin requests. A String
 * response becomes an OK result carrying that string. Any other success payload, or a server
 * failure, becomes an ERROR result.
 */
package com.ixlavik.android.noui.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 *  登录回调
 */
final class LoginCallback implements RequestCallback {
	final UserLoginPlugin plugin;
	final PluginResultHandler callback;

	LoginCallback(UserLoginPlugin plugin, PluginResultHandler callback) {
		this.plugin = plugin;
		this.callback = callback;
	}

	@Override
	public final void onSuccess(Object result) {
		// Non-String payloads, including null, go to the error branch with no message.
		if (result instanceof String) {
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, (String) result));
		} else {
			com.s1.lib.util.LogUtil.d("LD_UserLoginPlugin", "返回数据有误");
			callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR));
		}
	}

	@Override
	public final void onFail(ServerError error) {
		com.s1.lib.util.LogUtil.d("LD_UserLoginPlugin", "返回数据有误" + error.toString());
		// The failure passes the server's err_detail text back to the caller.
		callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error.err_detail));
	}
}
