/*
 * Translucent activity that WeChat launches to deliver its answer to a pay request. onCreate
 * builds an IWXAPI from the cached "weixin" app id and passes the launching intent to it, and the
 * SDK then calls onResp. onResp resets WechatPayPlugin.payState and forwards the error code to the
 * "pay_wechat" plugin's onPayResult by reflection. When callbackToGame is set, it also broadcasts
 * the result to the app whose identifier is stored in the "ixlavik_p" preferences. The activity
 * finishes itself at the end of onCreate on every path.
 */
package com.ixlavik.android.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.lib.internal.IxlavikCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

public class WechatAbstract extends Activity implements IWXAPIEventHandler {

	private static final String TAG = "WechatAbstract";

	private IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to this window.
        setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		Log.d(TAG, "WechatAbstract onCreate before");
		try {
			super.onCreate(savedInstanceState);
			
			HashMap<String, String> wechatConfig = IxlavikCache.get().getPaymentConfig("weixin");
			// A missing config or app id is reported to the plugin as -2, the code that
			// onPayResult turns into a CANCEL result.
			if (wechatConfig == null || (wechatConfig != null && wechatConfig.get("app_id") == null)) {
				LogUtil.d(TAG, "weixin appid is empty");
				Class<?>[] paramsType = new Class<?>[] {int.class};
				PluginManager.getInstance(null).getPlugin("pay_wechat")
						.invoke("onPayResult", paramsType, new Object[] {-2});
				finish();
				return;
			}
			wxApi = WXAPIFactory.createWXAPI(this, IxlavikCache.get().getPaymentConfig("weixin").get("app_id"));
			wxApi.handleIntent(getIntent(), this);		
			Log.d(TAG, "WechatAbstract onCreate after");
		} catch (Exception e) {
			Log.d(TAG, "gameProcess die");
			handleWechatCallBackOnProcessDie();
		}
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// A response delivered to an existing instance reuses the IWXAPI that was created in
		// onCreate.
		wxApi.handleIntent(intent, this);
    }

	@Override
	public void onReq(BaseReq req) {
		Log.d(TAG, "onReq, transaction = " + req.transaction);
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "type:" + resp.getType() + ",onPayFinish, errCode = " + resp.errCode);
		WechatPayPlugin.payState = WechatPayPlugin.STATE_NONE;		
		
		try{
		
			// 5: pay response
			if (resp.getType() == 5) {
				Class<?>[] paramsType = new Class<?>[] {int.class};
				PluginManager.getInstance(null).getPlugin("pay_wechat")
						.invoke("onPayResult", paramsType, new Object[] {resp.errCode});
	
				Log.i(TAG, "isCallbackToGameNoByWechat = " + WechatPayPlugin.callbackToGame);
				// callbackToGame is true only after the plugin's onResume has already reported a
				// cancel, so this broadcast lets the game receive the real outcome through
				// WechatAbstractReceiver.
				if (WechatPayPlugin.callbackToGame) {
					sendBroadcastOnWechatCallback(resp.getType(), resp.errCode);
				}
			}

		}catch (Exception ex){
			ex.printStackTrace();
  		    sendBroadcastOnWechatCallback(resp.getType(), resp.errCode);
		}
		
		
	}

	private void handleWechatCallBackOnProcessDie() {
		HashMap<String, String> wechatConfig = getWechatConfig();
		// The stored app id is an empty string if the plugin never saved one.
		wxApi = WXAPIFactory.createWXAPI(this, wechatConfig.get("wechatappid"));
		
		wxApi.handleIntent(getIntent(), this);
	}
	
	private HashMap<String, String> getWechatConfig() {
		HashMap<String, String> wechatConfig = new HashMap<String, String>();
		Context context = this.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("ixlavik_p", MODE_PRIVATE);
		
		wechatConfig.put("wechatappid", sp.getString("wechatappid", ""));
		wechatConfig.put("wechatpartnerid", sp.getString("wechatpartnerid", ""));
		return wechatConfig;
	}

	/**
	 * A broadcast is sent only when the plugin's pay call stored a non-empty identifier; it
	 * carries that identifier, the response type and the error code.
	 */
	private void sendBroadcastOnWechatCallback(int type, int errCode) {
		//当前的应用的广播标识
		String identifierWechat =  getidentifier();
		
		if(!TextUtils.isEmpty(identifierWechat)) {
			Intent intent = new Intent();
			intent.setAction("com.ixlavik.wechat.callback");
			intent.putExtra("identifier", identifierWechat);
			intent.putExtra("type", type);
			intent.putExtra("errCode", errCode);
			this.sendBroadcast(intent);
			
			//清除当前的应用的广播标识
			clearidentifier();
			
			LogUtil.i(TAG, "sendBroadcastOnWechatCallback");
		}
	}

	private String getidentifier(){
		Context context = this.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("ixlavik_p", MODE_PRIVATE);
		return sp.getString("identifier_wechat", "");
	}

	private void clearidentifier() {
		Context context = this.getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("ixlavik_p", MODE_PRIVATE);
		sp.edit().putString("identifier_wechat", "").commit();
		
		LogUtil.i(TAG, "clear identifier");
	}
}
