/*
 * Share contract whose HashMap message is keyed by the string constants declared here.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

/**
 * Both send overloads take the same map; one adds a PluginCallback for the result.
 */
public interface QQShareInterface {

    /**
     * 分享消息的键值
     * */
    public static final String GAME_PLAYER_ID = "game_player_id"; // 平台账号ID
    public static final String TEMPLET_IDENTIFIER = "templetIdentifier";
    public static final String SHARE_TO = "share_to"; // 分享到哪个平台
    /**
     * Use the constant rather than retyping the text, since map lookups compare the exact key
     * string.
     */
    public static final String IMAGE_LOCAL_PATH = "iamgeLocalPath"; // 本地图片地址
    public static final String IMAGE = "image"; // 图片
    public static final String APP_NAME = "appName";
    public static final String IMG_URL = "imgUrl";
    public static final String TARGET_URL = "targetUrl";
    public static final String SUMMARY = "summary";
    public static final String TITLE = "title";
    public static final String MSG_TYPE = "msg_type"; // 消息类型
    /**
     * Integer share-type codes 1, 5 and 6, not consecutive, so they cannot be treated as a range.
     */
    public static final int QQ_SHARE_TYPE_DEFAULT = 1;
    public static final int QQ_SHARE_TYPE_APP = 5;
    public static final int QQ_SHARE_TYPE_ALT = 6;

    public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareMsg, PluginCallback userCallback);

    public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareMsg);

}
