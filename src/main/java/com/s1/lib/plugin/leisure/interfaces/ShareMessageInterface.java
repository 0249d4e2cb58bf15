/*
 * Fixed map key names for share content plus a no-argument send(); how content reaches send() is
 * left to implementers.
 */
package com.s1.lib.plugin.leisure.interfaces;

public interface ShareMessageInterface {

    // 分享消息的键值
    public static final String SHARE_TYPE = "share_type";
    public static final String TITLE = "title";
    public static final String DESC = "desc";
    public static final String THUMB = "thumb";
    public static final String TEXT = "text";
    public static final String WEB_URL = "web_url";
    public static final String IMAGE_BYTE = "image_byte";
    public static final String IMAGE_BITMAP = "image_bitmap";

    /**
     * 发送分享消息
     */
    public void send();

}
