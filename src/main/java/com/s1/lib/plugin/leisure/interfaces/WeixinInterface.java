/*
 * Messaging and login contract. Messages are sent as maps keyed by the string constants here, with
 * integer message-type and scene codes. Results mostly return through a PluginCallback.
 * isWXAppInstalled and isWeixinTimelineSupported answer synchronously.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;
import java.util.Map;

public interface WeixinInterface {

    /**
     * The scene codes reuse values 1 and 2 from MSG_TYPE_TEXT and MSG_TYPE_WEBPAGE, so an int
     * alone does not tell which set it belongs to.
     */
    public static final int SCENE_SESSION = 1;
    public static final int SCENE_TIMELINE = 2;

    public static final int MSG_TYPE_TEXT = 1;
    public static final int MSG_TYPE_WEBPAGE = 2;
    public static final int MSG_TYPE_MUSIC = 3;
    public static final int MSG_TYPE_IMAGE = 4;

    /**
     * Same key text as QQShareInterface.MSG_TYPE.
     */
    public static final String MSG_TYPE = "msg_type";

    public static final String SHARE_TYPE = "share_type";
    public static final String IS_INCLUDE_MSG = "is_include_msg";
    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String THUMB = "thumb";
    public static final String TEXT = "text";
    public static final String WEB_URL = "web_url";
    /**
     * The key text here differs from ShareMessageInterface.IMAGE_BYTE, so maps built for one
     * interface do not match the other for image bytes.
     */
    public static final String IMAGE_BYTE = "imageBYTE";
    public static final String IMAGE_URL = "image_url";

    /**
     * The only overload with no message map; what it sends is left to the implementation.
     */
    public void sendWeixinMessage(PluginCallback userCallback);

    public void sendWeixinMessage(HashMap<String, Object> weinxinMsg, PluginCallback userCallback);

    /**
     * 发送微信消息
     */
    public void sendWeixinMessage(int msgType, Map<String, Object> weinxinMsg, PluginCallback userCallback);

    /**
     * 发送微信消息
     */
    public void sendWeixinMessage(int msgType, String content, Map<String, Object> map, PluginCallback userCallback);

    /**
     * Answers synchronously, unlike most calls here.
     */
    public boolean isWXAppInstalled();

    /**
     * 判断微信是否支持发布到朋友圈
     *
     * @return true-支持</br>false-不支持
     */
    public boolean isWeixinTimelineSupported();

    /**
     * 微信登录授权
     */
    public void login(Activity activity, String snsName, PluginCallback userCallback);

    /**
     * 获取微信用户信息
     */
    public void getWXUserInfo(PluginCallback userCallback);


    /*
     * 获取微信登录的 AccessToken
     */
    public void getWeixinLoginAccessToken(PluginCallback userCallback);


    /**
     * getWeixinShareCount 获取分享的次数
     *
     */
    public void getWeixinShareCount(PluginCallback userCallback);

    /**
     * 发送微信红包
     */
    public void sendWXRedPackageMessage(int code, int errorCode, PluginCallback back);


}
