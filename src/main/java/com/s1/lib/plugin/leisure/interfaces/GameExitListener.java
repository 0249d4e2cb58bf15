package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

/**
 * 游戏调用SDK的退出方法，此监听器在退出被调起时会被执行相应方法<br>
 * <br>
 */
public interface GameExitListener {

    /**
     * 若游戏退出时，SDK将调用此方法<br>
     *
     * @param activity the activity
     * @return boolean 是否拦截sdk退出<br>
     * true-拦截<br>
     * false-不拦截<br>
     */
    public boolean exit(Activity activity, PluginCallback userCallback);

    /**
     * 游戏暂停时调用<br>
     *
     * @param activity the activity
     */
    public void onGamePause(Activity activity);
}
