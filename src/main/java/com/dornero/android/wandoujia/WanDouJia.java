/*
 * Sets up the Wandoujia games SDK when its classes can be loaded. attachBaseContext calls
 * WandouGamesApi.initPlugin with the app key and secret from the SDK config. onApplicationCreate
 * builds the API object from the same values and keeps it in a static field. WanDouJiaPay reads
 * that field through getWandouGamesApi, so payments need onApplicationCreate to have run first.
 */
package com.dornero.android.wandoujia;

import android.content.Context;
import android.util.Log;

import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.util.LogUtil;
import com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi;

public class WanDouJia extends Plugin {

	private static final String logTag = WanDouJia.class.getSimpleName();

    /**
     * Null until onApplicationCreate runs with the SDK present; replaced if it runs again.
     */
    private static WandouGamesApi wandouGamesApi;
    
	@Override
	protected void onInitialize(Context context) {
	}

	public void onApplicationCreate(Context context) {
		Log.d(logTag, "onApplicationCreate");
        if (!isEnable()) {
            return;
        }
		// The app key must parse as a decimal long, or Long.parseLong throws and no API is built.
		WandouGamesApi.Builder builder = new WandouGamesApi.Builder(context, Long.parseLong(SdkEnvironment.getInstance(context).getConfigValue("wandoujia_app_key")), SdkEnvironment.getInstance(context).getConfigValue("wandoujia_app_secret"));
		wandouGamesApi = builder.create();
		wandouGamesApi.setLogEnabled(true);
		Log.d(logTag, "onApplicationCreate wandouGameApi:"+wandouGamesApi);
	}

	// The Wandoujia SDK is optional; it is usable only when its classes are on the classpath.
	private boolean isEnable(){
		try {
            Class.forName("com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi", false, WanDouJia.class.getClassLoader());
            return true;
        } catch (Throwable err) {
            return false;
        }
	}

	public void attachBaseContext(Context context) {
		LogUtil.d(logTag, "attachBaseContext");
        if (!isEnable()) {
            return;
        }
		WandouGamesApi.initPlugin(context, Long.parseLong(SdkEnvironment.getInstance(context).getConfigValue("wandoujia_app_key")), SdkEnvironment.getInstance(context).getConfigValue("wandoujia_app_secret"));
	}

	public static WandouGamesApi getWandouGamesApi(){
		return wandouGamesApi;
	}


}
