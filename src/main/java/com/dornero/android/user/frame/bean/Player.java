/*
 * Filled from the server's JSON by field name. UpdateUserCallback also changes nickname and
 * has_password locally.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The player of an account.
 */
public class Player extends BaseBean {
	public String id;
	public String nickname;
	public String avatar_url;
	public String phone;
	public boolean has_password;
	public String current_device_udid;
}
