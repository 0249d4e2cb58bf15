/*
 * Empty defaults for initialization plugins. Each config, update-check and charge-point method
 * ignores its map and never calls userCallback, so a subclass overrides any call whose answer is
 * needed.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

/**
 * 初始化相关插件接口<br>
 * 
 * 
 */
public abstract class InitializeAbstract extends Plugin implements InitializeInterface {

	/**
	 * updateResult is accepted but unused here.
	 */
	@Override
	public void getGameConfig(int updateResult, Map<String, String> configMap, PluginCallback userCallback) {
	}

	@Override
	public void checkUpdate(Map<String, Object> configMap, PluginCallback userCallback) {
	}

	@Override
	public void versionUpdateCheck(Map<String, Object> configMap, PluginCallback userCallback) {
	}

	@Override
	public void versionUpdate(Map<String, Object> configMap, PluginCallback userCallback) {

	}

	@Override
	public void getMultiChargePointConfig(Map<String, Object> configMap, PluginCallback userCallback) {
		
	}

}
