/*
 * On OK, the result data must be a Map holding Strings under token_key and token_secret; these go
 * to onPluginTokenGot. Any other status is forwarded unchanged to the pending login callback, and
 * is dropped when none is set.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

/**
 * A login plugin's answer: a signed-in user's token (token_key, token_secret) logs in with its
 * account; an error or cancel goes to the login's callback.
 */
class SwitchAccountLoginCallback implements PluginResultHandler {
	private final UserPlugin plugin;

	SwitchAccountLoginCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == PluginResult.Status.OK) {
			Map<?, ?> token = (Map<?, ?>) result.getData();
			plugin.onPluginTokenGot((String) token.get("token_key"), (String) token.get("token_secret"));
		} else if (plugin.pendingLoginCallback != null) {
			plugin.pendingLoginCallback.onHandlePluginResult(result);
		}
	}
}
