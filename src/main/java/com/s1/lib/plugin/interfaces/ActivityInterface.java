/*
 * Contract for activity plugins covering registration, notices, activity lists (including a V2
 * form), rankings, rewards, score and game-data reports, and activity views. Nearly every call
 * returns nothing and reports results through a PluginCallback or an ActivityCallback. The
 * exceptions are the deprecated getActivityInfo() and isExistActivity(), which answer
 * synchronously.
 */
package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.internal.BaseListener;
import com.s1.lib.plugin.PluginCallback;

import java.util.Map;

/**
 * 活动的相关接口
 *
 */
public interface ActivityInterface extends PluginInterface {

    /**
     * Listener for both showActivityView overloads; payment, exit, failure and award events arrive
     * through separate methods.
     */
    public interface ActivityCallback extends BaseListener {
        /**
         * 充值回调
         *
         * @param productId 充值产品编号
         */
        public void onPay(String productId);

        /**
         * 回调退出SDK
         */
        public void onExit();

        /**
         * Failure carries only a message string, with no numeric code.
         */
        public void onFail(String msg);

        /**
         * 领取奖励
         *
         * @param extraData
         */
        public void onAwards(String extraData);
    }

    /**
     * 报名账号信息
     *
     * @param activity
     * @param userCallback
     */
    public void showRegistInfoView(Activity activity, PluginCallback userCallback);

    /**
     * 获取活动的公告
     *
     * @param month
     * @param extendData
     * @param userCallback
     */
    public void getActivityNotice(int month, Map<String, Object> extendData, PluginCallback userCallback);

    /**
     * 获取活动列表
     *
     * @param type
     * @param userCallback
     */
    public void getActivityList(int type, PluginCallback userCallback);

    /**
     * 查看排名的信息
     *
     * @param activity
     * @param userCallback
     */
    public void showRankView(Activity activity, PluginCallback userCallback);

    /**
     * Deprecated synchronous form returning a String; the overload taking a PluginCallback reports
     * through the callback instead.
     */
    @Deprecated
    public String getActivityInfo();

    public void getActivityInfo(PluginCallback userCallback);

    /**
     * 由调用者进行视图的处理
     *
     * @return true,可以显示  ,false,不可以显示
     */
    @Deprecated
    public boolean isExistActivity();

    /**
     * 显示活动视图
     */
    public void showActivityView(Activity activity, int type, Map<String, Map<String, Object>> extendData, ActivityCallback callback);


    /**
     * The parameter is named resultId here and activityId in ActivityAbstract; only position and
     * type matter.
     */
    public void getActivityRewards(String resultId, PluginCallback callback);

    /**
     * 拓展接口,获取活动列表
     */
    public void getActivityList(Map<String, String> msgMap, PluginCallback userCallback);

    /**
     * 用户登录以后,调用这个接口
     */
    public void onUserLogin();

    /**
     * Deprecated registration that still reports through userCallback.
     */
    @Deprecated
    public void register(String name, String sex, PluginCallback userCallback);

    /**
     * Takes no callback and returns void, so the caller gets no result from this call.
     */
    public void reportActivityScore(float score, String snsTag, boolean isPrivate);

    /**
     * 拓展接口,<br>
     * 上报数据给某个活动<br>
     */
    public void reportGameData(String messageId, Map<String, String> msgMap, PluginCallback userCallback);

    /**
     * 返回新的数据结构体的活动列表<br>
     */
    public void getActivityListV2(int orientation, PluginCallback userCallback);


    /**
     * 显示活动视图<br>
     */
    public void showActivityView(Activity activity, int type, int status, ActivityCallback callback);

}
