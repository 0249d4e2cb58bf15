/*
 * Receives broadcasts and restarts the login through resetLogin when the user is not authorized
 * and the server can be reached. Every broadcast it gets is checked this way, whatever its action.
 */
package com.dornero.android.user.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * While the background login fails, a network that comes back starts it again.
 */
final class NetworkChangeReceiver extends BroadcastReceiver {
	private final UserPlugin plugin;

	NetworkChangeReceiver(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!plugin.isAuthorized() && plugin.isServerReachable()) {
			plugin.resetLogin();
		}
	}
}
