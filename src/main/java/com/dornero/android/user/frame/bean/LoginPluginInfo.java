/*
 * Gson fills one of these from each u_list entry, so the field names are the JSON keys.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

/**
 * A login plugin of the "u_list" of the SDK config.
 */
public class LoginPluginInfo extends BaseBean {
	public String className;
	public int loginWay;
	public String name;
}
