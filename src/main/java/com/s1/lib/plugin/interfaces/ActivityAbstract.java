/*
 * No-op defaults for ActivityInterface. The boolean query returns false and getActivityInfo()
 * returns null. Each void method does nothing and never calls its callback. A subclass overrides
 * only the calls it serves. getActivityInfo(PluginCallback) is not defined in this class.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

public abstract class ActivityAbstract extends Plugin implements ActivityInterface {

	/**
	 * Default false, so a caller gating its own activity view on this sees nothing to show.
	 */
	@Override
	public boolean isExistActivity() {
		return false;
	}

	@Override
	public void showRegistInfoView(Activity activity, PluginCallback userCallback) {
	}

	/**
	 * The first parameter is named userId here and month in the interface; only position and type
	 * matter for the override.
	 */
	@Override
	public void getActivityNotice(int userId, Map<String, Object> extendData, PluginCallback userCallback) {

	}

	@Override
	public void showRankView(Activity activity, PluginCallback userCallback) {
	}

	/**
	 * Returns null, not an empty string, so callers must null-check before parsing.
	 */
	@Override
	public String getActivityInfo() {
		return null;
	}

	@Override
	public void showActivityView(Activity activity, int orientation, Map<String, Map<String, Object>> params, ActivityCallback activityCallback) {
		
	}
	
	@Override
	public void onUserLogin() {
	}

	@Override
	public void register(String name, String sex, PluginCallback userCallback) {
	}

	@Override
	public void reportActivityScore(float score, String snsTag, boolean isPrivate) {
	}

	@Override
	public void getActivityList(int orientation, PluginCallback userCallback) {

	}

	@Override
	public void getActivityRewards(String activityId, PluginCallback userCallback) {

	}

	@Override
	public void getActivityList(Map<String, String> msgMap, PluginCallback userCallback) {

	}

	@Override
	public void reportGameData(String rankId, Map<String, String> msgMap, PluginCallback userCallback) {

	}

	@Override
	public void getActivityListV2(int orientation, PluginCallback userCallback) {

	}

	@Override
	public void showActivityView(Activity activity, int orientation, int status, ActivityCallback activityCallback) {

	}

	/**
	 * Empty Plugin initialization hook; the Context is ignored.
	 */
	@Override
	protected void onInitialize(Context context) {
		
	}

}
