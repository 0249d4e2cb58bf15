/*
 * Handles the reply to a name or password change. On success the current player is marked as
 * having a password. When a new name was sent, the nickname, the plugin user's username and the
 * saved last login all take it. onAfter then gets OK, with a response built from code 0, "ok" and
 * the nickname. On failure onAfter gets ERROR with the server's code and detail. A null onAfter
 * gets nothing in either case.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Player;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server changed the name and password: the player takes them and the new name is reported.
 */
final class UpdateUserCallback implements RequestCallback {
	private final UserPlugin plugin;
	private final String newUserName;
	private final PluginResultHandler onAfter;

	UpdateUserCallback(UserPlugin plugin, String newUserName, PluginResultHandler onAfter) {
		this.plugin = plugin;
		this.newUserName = newUserName;
		this.onAfter = onAfter;
	}

	@Override
	public void onSuccess(Object result) {
		Player player = plugin.getAccount().player;
		player.has_password = true;
		// With a null name, the nickname, username and saved last login are all left as they were.
		if (newUserName != null) {
			player.nickname = newUserName;
			plugin.user.username = newUserName;
			plugin.getUserHelper().saveLastLogin(newUserName, player.id);
		}
		JSONObject data = new JSONObject();
		try {
			data.put("nickname", player.nickname);
		} catch (JSONException e) {
		}
		if (onAfter != null) {
			onAfter.onHandlePluginResult(PluginResult.success(plugin.makeResp(0, "ok", data)));
		}
	}

	@Override
	public void onFail(ServerError error) {
		if (onAfter != null) {
			onAfter.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR,
					plugin.makeResp(error.err_code, error.err_detail, null)));
		}
	}
}
