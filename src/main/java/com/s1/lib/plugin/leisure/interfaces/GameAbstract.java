/*
 * No-op base for game plugins.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

/**
 * 游戏相关插件接口的默认实现<br>
 * 
 * 
 */
public abstract class GameAbstract extends Plugin implements GameInterface {
	/**
	 * This query and the two below return false, and each void method does nothing, so a subclass
	 * overrides only what it supports.
	 */
	@Override
	public boolean isSoundEnabled() {
		return false;
	}

	/**
	 * 更多游戏是否可用
	 */
	@Override
	public boolean isMoreGameEnabled() {
		return false;
	}

	/**
	 * 显示更多游戏
	 */
	@Override
	public void showMoreGames() {

	}

	/**
	 * 显示游戏指南页面
	 */
	@Override
	public void showGuidePage() {

	}

	/**
	 * 显示关于页面
	 */
	@Override
	public void showAboutPage() {

	}

	/**
	 * 显示反馈页面
	 */
	@Override
	public void showFeedbackPage() {

	}

	/**
	 * 是否运营商版本
	 */
	@Override
	public boolean isOperaterVersion() {
		return false;
	}

	@Override
	public void showExit(Activity activity, PluginCallback userCallback) {

	}

	@Override
	public void postFeedback(String message, String extension, PluginCallback userCallback) {

	}

	/**
	 * Ignores dataStream and never calls userCallback, so a caller waiting on the callback gets no
	 * reply from this default.
	 */
	@Override
	public void saveGameData(String user, byte[] dataStream, PluginCallback userCallback) {

	}

	@Override
	public void downloadGameData(String url, PluginCallback userCallback) {

	}

}
