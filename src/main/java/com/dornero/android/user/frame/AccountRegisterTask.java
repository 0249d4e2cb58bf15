/*
 * Sends one POST account/register with the name, the password, the login way and the device's
 * udid. The answer, parsed as an Account, goes straight to the caller's RequestCallback, and the
 * task adds no handling of its own. The plugin is used only for its application context.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.Account;
import com.s1.lib.internal.HttpApi;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.utils.DeviceUtil;

import java.util.HashMap;

/**
 * Registers a name and password on the server (account/register); login way "1" is the quick
 * login, which logs in a name that is already there with its password.
 */
final class AccountRegisterTask implements Runnable {
	private final UserPlugin plugin;
	private final String loginWay;
	private final String username;
	private final String password;
	private final RequestCallback callback;

	AccountRegisterTask(UserPlugin plugin, String loginWay, String username, String password,
			RequestCallback callback) {
		this.plugin = plugin;
		this.loginWay = loginWay;
		this.username = username;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public void run() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("login_name", username);
		params.put("login_password", password);
		params.put("login_way", loginWay);
		params.put("udid", DeviceUtil.getUdid(plugin.getApplicationContext()));
		// Flag 0 sends this request without the token flag that the account reads use.
		HttpApi.request("POST", "account/register", params, 0, Account.class, callback);
	}
}
