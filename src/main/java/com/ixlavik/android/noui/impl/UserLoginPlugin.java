/*
 * Sends GET and POST calls down one request path. That path reports a tracking event for the URL,
 * adds channel and device identifiers to the caller's parameter map and picks a request flag. It
 * then runs the request in the background, with a LoginCallback relaying the outcome. Tracking is
 * tried only after a class-presence check, so the tracking library is optional at runtime.
 */
package com.ixlavik.android.noui.impl;

import android.content.Context;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.CustomEventVo;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.NudidUtils;

import java.util.HashMap;

public class UserLoginPlugin extends Plugin implements UserLoginInterface {
	private final String logTag = "LD_" + UserLoginPlugin.class.getSimpleName();

	public UserLoginPlugin() {
	}
	@Override
	protected void onInitialize(Context p_context) {
	}

	@Override
	public void get(String p_url, HashMap<String, Object> p_requestParams, PluginResultHandler p_pluginCallback) {
		this.RequestManager("GET", p_url, p_requestParams, p_pluginCallback);
	}

	@Override
	public void post(String p_url, HashMap<String, Object> p_requestParams, PluginResultHandler p_pluginCallback) {
		this.RequestManager("POST", p_url, p_requestParams, p_pluginCallback);
	}
	public void RequestManager(String p_method, String p_url, HashMap<String, Object> p_requestParams, final PluginResultHandler p_pluginCallback) {

		// Tracking runs before the parameter map is touched, whether or not the request later
		// succeeds.
		this.dlogCustomTrack(p_url);
		// The caller's map is changed in place, and a null map is sent without these identifiers.
		// udid and device_identifier get the same value.
		if (null != p_requestParams) {
			p_requestParams.put("channel_id", SdkEnvironment.getInstance().getChannelId());
			p_requestParams.put("udid", DeviceUtil.getUdid(SdkEnvironment.getInstance().getContext()));
			p_requestParams.put("nudid", NudidUtils.getNudid(SdkEnvironment.getInstance().getContext()));
			p_requestParams.put("device_identifier", DeviceUtil.getUdid(SdkEnvironment.getInstance().getContext()));
			p_requestParams.put("sign_version", 0);
		}
		int flag;
		// GET uses flag 257 and every other method uses 4353. URLs containing /v1/bbs/plugin
		// override this to 257, even for POST.
		if ("GET".equals(p_method)) {
			flag = 257;
		} else {
			flag = 4353;
		}
		if (p_url.contains("/v1/bbs/plugin")) {
			flag = 257;
		}
		RequestExecutor.makeRequestInBackground(p_method, p_url, p_requestParams, flag, null, new LoginCallback(this, p_pluginCallback));
	}
	private void dlogCustomTrack(String p_urlSuffix) {

		// Tracking runs only when the CalbeDexV2API class is present, so login still works without
		// that library.
		if (dlogIsEnable()) {
			CustomEventVo customEventVo = new CustomEventVo();
			customEventVo.setEventId("event_id_custom");
			customEventVo.setEventParam("url_suffix");
			customEventVo.setEventParamValue(p_urlSuffix);
			customEventVo.setExtStr1(p_urlSuffix);
			CalbeDexV2API.CustomEventFlow(customEventVo);
		}
	}

	/**
	 * Looks up the class without initialising it, and any Throwable counts as absent. The lookup
	 * repeats on every request because the result is not stored.
	 */
	private static boolean dlogIsEnable() {
		final String dlogClass = "com.calbedex.v2.CalbeDexV2API";
		boolean dlogEnable = false;
		try {
			Class.forName(dlogClass, false, UserLoginPlugin.class.getClassLoader());
			dlogEnable = true;
		} catch (Throwable e) {
			com.s1.lib.util.LogUtil.d("SkynetDlog", "dlog jar is no found!");
		}
		return dlogEnable;
	}
}
