/*
 * Receives the result broadcast that WechatAbstract sends and reads its type, errCode and
 * identifier extras. Subclasses supply the WechatPayCallback, and onPayFinish on that callback
 * gets the error code.
 */
package com.ixlavik.android.wechat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.s1.lib.util.LogUtil;

public abstract class WechatAbstractReceiver extends BroadcastReceiver {
    private static final String TAG = "WechatAbstractBroadcast";

    public WechatAbstractReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG, "onReceive");

        int type = intent.getIntExtra("type", 0);
        // A missing extra reads as 0, the value treated as success, so an intent without errCode
        // reaches the callback as a success.
        int errCode = intent.getIntExtra("errCode", 0);

        String identifier = intent.getStringExtra("identifier");

        Log.i(TAG, "type:" + type + ",onPayFinish, errCode = " + errCode);
        
        // A subclass may return null, in which case the broadcast is only logged.
        WechatPayCallback callback = getCallback();
        if (callback == null) {
            Log.i(TAG, "callback is null, stop...");
            return ;
        }
        callback.onPayFinish(errCode);
        
        // Apart from logging, the branches below take no action; the callback is the only consumer
        // of the result.
        if (errCode == 0) {
            /**
             * 在此处建议开发者将支付结果返回给游戏处理
             */
            LogUtil.i(TAG, "code"+errCode);
        } else if (errCode == -1) {
            /**
             *  Constants for Errors like OpenID error, certification error, and more
             *  建议开发者弹出相应的信息给用户。做出提示处理
             */
            String msg = "errCode = " + errCode;
        } else if (errCode == -2) {
            /**
             *  Users cancels deal
             *  建议开发者弹出相应的信息给用户。做出提示处理
             */
            String msg = "errCode = " + errCode;
        }
    }

    protected abstract WechatPayCallback getCallback();
}
