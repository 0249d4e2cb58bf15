/*
 * Ends a login once the extra info request is over, whatever its outcome: onSuccess and onFail
 * both call done. done makes the player the user, closes the loading bar and hands the user once
 * to the pending login callback. The static loggedIn needs only a plugin and a player.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Player;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * The extra info is handed on (or could not be): the login the player made completes, and its
 * callback gets the user.
 */
final class ExtraInfoCallback implements RequestCallback {
	private final UserPlugin plugin;
	private final Player player;

	ExtraInfoCallback(UserPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	/**
	 * Makes the player the logged-in user and tells the plugins that wait for a login.
	 */
	static UserPlugin.User loggedIn(UserPlugin plugin, Player player) {
		UserPlugin.User user = new UserPlugin.User();
		user.avatarUrl = player.avatar_url;
		user.username = player.nickname;
		user.userID = player.id;
		// The user and the authorized flag are set before invokeLoginDependedPlugins, so that call
		// runs with the login already recorded.
		plugin.user = user;
		plugin.authorized = true;
		plugin.invokeLoginDependedPlugins();
		return user;
	}

	@Override
	public void onSuccess(Object result) {
		done();
	}

	@Override
	public void onFail(ServerError error) {
		done();
	}

	private void done() {
		UserPlugin.User user = loggedIn(plugin, player);
		plugin.closeLoadingBar();
		// The callback is taken and cleared before it is called, so a second done finds null and
		// the login is not answered twice.
		PluginResultHandler callback = plugin.pendingLoginCallback;
		plugin.pendingLoginCallback = null;
		if (callback != null) {
			callback.onHandlePluginResult(PluginResult.success(user));
		}
	}
}
