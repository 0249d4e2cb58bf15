/*
 * Declares the actions a web page can trigger through the bridge. ActionDispatchTask finds an
 * implementation by reflection, so each method's name must match the page's actionName exactly and
 * its only parameter must be a Map.
 */
package com.dornero.android.activity.v3.jsv2;

import com.s1.lib.internal.Keepable;

import java.util.Map;

/**
 * 所有js接口都在继承这个接口
 * <p/>
 * 此接口定义的提供给js调用的方法
 */
public interface IConmonJs extends Keepable {

    /**
     * Plain int mode constants shared by every implementer of this interface.
     */
    int MODE_DEFAULT = 0;
    int MODE_SINGLE = 1;
    int MODE_MULTI = 2;

    /**
     * 返回到游戏
     * @param params
     */
    void returnToGame(Map<String, Object> params);

    /**
     * 获取用户信息
     */
    void getUserInfo(Map<String, Object> params);

    /**
     * 获取活动列表
     */
    void getActivityList(Map<String, Object> params);

    /**
     * 获取活动相关信息
     */
    void getActivityExtraInfo(Map<String, Object> params);

    /**
     * 获取活动内容
     */
    void getActivityContent(Map<String, Object> params);

    /**
     * 获取服务器时间
     */
    void getServerTime(Map<String, Object> params);

    /**
     * 判断后台服务器是否可到达
     */
    void isServerReachable(Map<String, Object> params);

    /**
     * 游戏支付
     */
    void purchaseProduct(Map<String, Object> params);

    /**
     * Toast提示文本
     */
    void toast(Map<String, Object> params);

    /**
     * Like every action here, it receives the whole parsed action map, including actionName and
     * any callback key the page sent.
     */
    void onH5PostInfo(Map<String, Object> params);

    void onPayMoney(Map<String, Object> params);

    /**
     * 奖品发放
     */
    void onPutAwards(Map<String, Object> params);

    /**
     * 发送用户信息
     */
    void postUserInfo(Map<String, Object> params);

    /**
     * 用户游戏数据上报
     */
    void reportUserGameData(Map<String, Object> params);
}
