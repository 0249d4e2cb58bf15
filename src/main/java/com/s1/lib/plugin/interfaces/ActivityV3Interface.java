package com.s1.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.internal.BaseListener;
import com.s1.lib.plugin.PluginCallback;

import java.util.List;
import java.util.Map;

/**
 * Newer activity API, kept separate from ActivityInterface rather than extending it.
 */
public interface ActivityV3Interface extends PluginInterface {

    /**
     * Events from the native activity view opened by the showActivityView overloads.
     */
    interface ActivityV3Callback extends BaseListener {
        /**
         * Failure carries an int code as well as the message.
         */
        void onFailed(int errorCode, String msg);

        /**
         * 回调退出
         */
        void onExit();

        /**
         * 回调支付
         */
        void onPayMoney(String extraData);

        /**
         * 回调给发放的奖励
         */
        void onPutAwards(String extraData);
    }

    /**
     * Events from the H5 pages opened by showActivityViewV2 and the five-argument
     * showActivityView.
     */
    interface ActivityH5Callback extends BaseListener {
        /**
         * The first argument is extra data, ahead of the code and message, unlike
         * ActivityV3Callback.onFailed.
         */
        void onFailed(String extraData, int errorCode, String msg);

        /**
         * 回调支付
         */
        void onPayMoney(String extraData);

        /**
         * 回调给发放的奖励
         */
        void onPutAwards(String extraData);


        /**
         * 回到游戏
         */
        void returnToGame(String parameters, int action);
    }

    /**
     * 上报用户的游戏数据
     */
    void reportUserGameData(String activeId, Map<String, String> map, PluginCallback callback);

    /**
     * 查询自定义的用户游戏数据
     */
    void queryUserGameData(List<String> keys, PluginCallback callback);

    /**
     * 获取用户的活动列表
     *
     * @param params   活动相关的参数信息
     * @param callback
     */
    void getActivityList(Map<String, String> params, PluginCallback callback);

    /**
     * 获取活动页面
     *
     * @param activity
     * @param type
     * @param activityId
     * @param callback
     */
    void showActivityView(Activity activity, int type, int activityId, ActivityV3Callback callback);

    /**
     * 获取活动页面
     *
     * @param activity
     * @param type
     * @param callback
     */
    void showActivityView(Activity activity, int type, ActivityV3Callback callback);

    /**
     * 获取活动的信息
     *
     * @param activityId 活动标识
     * @param params
     * @param callback
     */
    void getActiveInfo(String activityId, Map<String, Object> params, PluginCallback callback);

    /**
     * 获取礼包推送配置
     *
     * @param params
     * @param callback
     */
    void getGiftBagPushConfig(Map<String, Object> params, PluginCallback callback);

    /**
     * 获取活动的附加信息
     */
    void getActivityExtraInfo(int userId, Map<String, Object> extendData, PluginCallback userCallback);

    /**
     * 获取用于领取奖励的信息
     *
     * @param params
     * @param callback
     */
    void getUserInfo(int activityId, Map<String, Object> params, PluginCallback callback);

    /**
     * 提交用于领取活动奖励的信息
     *
     * @param params
     * @param callback
     */
    void postUserInfo(int withNewsType, Map<String, Object> params, PluginCallback callback);

    /**
     * Overload that also takes an Activity; the other arguments match the form above.
     */
    void postUserInfo(Activity activity, int withNewsType, Map<String, Object> params, PluginCallback callback);

    /**
     * Same arguments as postUserInfo without an Activity, under a separate name.
     */
    void postUserInfoV2(int withNewsType, Map<String, Object> params, PluginCallback callback);

    /**
     * 显示活动的H5页面
     *
     * @param activity
     * @param type
     * @param params
     */
    void showActivityViewV2(Activity activity, int type, Map<String, Object> params, ActivityH5Callback callback);

    /**
     * 显示活动的H5页面
     *
     * @param activity
     * @param type
     * @param params
     * @param callback
     */
    void showActivityView(Activity activity, int type, Map<String, Object> params, ActivityH5Callback callback, int first);


}
