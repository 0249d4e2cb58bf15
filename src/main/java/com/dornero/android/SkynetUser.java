/*
 * Immutable player record. initialize builds it from the user plugin's login data and passes it to
 * onUserLoggedIn on the main thread.
 */
package com.dornero.android;

/**
 * The logged-in player as the SDK reports it to the game.
 */
public class SkynetUser {
	public final String userID;
	public final String nickname;
	public final String avatarUrl;

	public SkynetUser(String userID, String nickname, String avatarUrl) {
		this.userID = userID;
		this.nickname = nickname;
		this.avatarUrl = avatarUrl;
	}
}
