/*
 * Keeps login state in private shared preferences. saveToken writes the pair under "token" and
 * "token_secret". A platform token is also kept under "token_" plus the platform number, so
 * platform 3 uses "token_3"; its secret is only kept as the current one. Each getter returns null
 * when nothing was saved. Writes use commit, which stores synchronously on the calling thread.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The logins kept on this device: the token and secret of the current login, the token of each
 * login platform, and the player of the last login.
 */
public class UserHelper {

	private final SharedPreferences prefs;

	public UserHelper(Context context) {
		prefs = context.getSharedPreferences("skynet_user", Context.MODE_PRIVATE);
	}

	public void saveToken(String token, String secret) {
		prefs.edit().putString("token", token).putString("token_secret", secret).commit();
	}

	public String getToken() {
		return prefs.getString("token", null);
	}

	public String getTokenSecret() {
		return prefs.getString("token_secret", null);
	}

	/**
	 * A platform's login is also the current login.
	 */
	public void savePlatformToken(int loginPlatform, String token, String secret) {
		prefs.edit().putString("token_" + loginPlatform, token).commit();
		saveToken(token, secret);
	}

	public String getPlatformToken(int loginPlatform) {
		return prefs.getString("token_" + loginPlatform, null);
	}

	public void saveLastLogin(String nickname, String userId) {
		prefs.edit().putString("last_nickname", nickname).putString("last_user_id", userId).commit();
	}

	public String getLastLoginNickname() {
		return prefs.getString("last_nickname", null);
	}

	public String getLastLoginUserId() {
		return prefs.getString("last_user_id", null);
	}
}
