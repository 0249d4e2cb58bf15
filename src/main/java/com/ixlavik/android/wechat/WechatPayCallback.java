package com.ixlavik.android.wechat;

/**
 * The game's receiver of WeChat pay results that reach it by broadcast (WechatAbstractReceiver).
 */
public interface WechatPayCallback {
    /**
     * @param errCode WeChat's code: 0 paid, -1 failed, -2 cancelled
     */
    void onPayFinish(int errCode);
}
