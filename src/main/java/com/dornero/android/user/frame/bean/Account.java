/*
 * The shape of the server's account reply, which LedouLoginRequestCallback fills with Gson. The
 * field names match the JSON keys, so renaming a field changes what is parsed.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

/**
 * An account as the SDK server answers it: the player, the game, and the token of a login.
 */
public class Account extends BaseBean {
	public Player player;
	public Game game;
	public String token_key;
	public String token_secret;
	/**
	 * The server made this player with this answer
	 */
	public boolean is_new;

	public static class Game extends BaseBean {
		public String id;
	}
}
