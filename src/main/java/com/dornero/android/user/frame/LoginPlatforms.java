/*
 * Maps each login way to the class name of its login plugin, using the entries of
 * LoginPluginConfig. Building an instance refills the shared static map, so the static lookup
 * returns null before that and for any way not listed.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.bean.LoginPluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The login plugin of each login platform (the "loginWay" of the "u_list" entries); a new
 * instance reads the list again.
 */
final class LoginPlatforms {

	/**
	 * The platform of a guest login, which needs no login plugin
	 */
	static final int GUEST = 0;

	private static Map<Integer, String> classNames = new HashMap<Integer, String>();

	LoginPlatforms() {
		Map<Integer, String> names = new HashMap<Integer, String>();
		// getInstance(null) reuses the config that an earlier call made with a context, because
		// the context is read only when no instance exists yet.
		for (LoginPluginInfo info : LoginPluginConfig.getInstance(null).getLoginPlugins()) {
			names.put(info.loginWay, info.className);
		}
		// A new map is filled and then swapped in whole, so the lookup never sees a half-filled
		// map.
		classNames = names;
	}

	static String getPluginClassName(int loginPlatform) {
		return classNames.get(loginPlatform);
	}
}
