/*
 * Ends a platform or guest login after its extra-info request. Success and failure both run done.
 * done marks the player logged in through ExtraInfoCallback and then gives the listener a map with
 * user_id, nickname and login_platform. A failed extra-info request therefore still completes the
 * login.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Player;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import java.util.HashMap;

/**
 * The extra info of a platform or guest login is handed on (or could not be): the login
 * completes, and its listener gets the user id, nickname and login platform.
 */
final class PlatformExtraInfoCallback implements RequestCallback {
	private final UserPlugin plugin;
	private final Player player;
	private final int loginPlatform;
	private final UserInterface.LoginListener listener;

	PlatformExtraInfoCallback(UserPlugin plugin, Player player, int loginPlatform,
			UserInterface.LoginListener listener) {
		this.plugin = plugin;
		this.player = player;
		this.loginPlatform = loginPlatform;
		this.listener = listener;
	}

	@Override
	public void onSuccess(Object result) {
		done();
	}

	@Override
	public void onFail(ServerError error) {
		done();
	}

	/**
	 * loggedIn always runs before the listener's onComplete, so the plugin side is updated first.
	 */
	private void done() {
		ExtraInfoCallback.loggedIn(plugin, player);
		HashMap<String, Object> result = new HashMap<String, Object>();
		result.put("user_id", player.id);
		result.put("nickname", player.nickname);
		result.put("login_platform", loginPlatform);
		listener.onComplete(result);
	}
}
