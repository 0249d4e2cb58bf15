/*
 * Reads the "u_list" array of the SDK config once into a list of LoginPluginInfo, held by a lazily
 * made singleton. A missing or non-array section leaves the list empty. getLoginPlugins returns
 * the live list, so every caller shares it.
 */
package com.dornero.android.user.frame;

import android.content.Context;

import com.dornero.android.user.frame.bean.LoginPluginInfo;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.s1.lib.internal.SdkEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The login plugins the SDK config lists under "u_list", in that order.
 */
final class LoginPluginConfig {

	private static LoginPluginConfig instance;

	private final List<LoginPluginInfo> loginPlugins = new ArrayList<LoginPluginInfo>();

	private LoginPluginConfig(Context context) {
		JsonElement list = SdkEnvironment.getInstance(context).getConfigSection("u_list");
		if (list != null && list.isJsonArray()) {
			for (JsonElement item : list.getAsJsonArray()) {
				loginPlugins.add(new Gson().fromJson(item, LoginPluginInfo.class));
			}
		}
	}

	/**
	 * The context is needed on the first call only.
	 */
	static synchronized LoginPluginConfig getInstance(Context context) {
		// Synchronized, so two first calls at the same time still build only one instance. Later
		// calls ignore their context.
		if (instance == null) {
			instance = new LoginPluginConfig(context);
		}
		return instance;
	}

	List<LoginPluginInfo> getLoginPlugins() {
		return loginPlugins;
	}
}
