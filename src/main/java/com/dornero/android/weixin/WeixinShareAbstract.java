/*
 * A translucent activity that receives Weixin SDK callbacks. Each incoming intent goes to a Weixin
 * API created with the weixin_app_id config value, which dispatches to onReq or onResp, and the
 * activity then finishes. Authorization responses go to the WeixinAuth singleton. Every other
 * response is treated as a share result, mapped to a localized message from WeixinPlugin.resources
 * and reported through WeixinPlugin.onShareResult.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WeixinShareAbstract extends Activity implements
		IWXAPIEventHandler {

	private static final String logTag = "WeixinShareAbstract";

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the activity's window is created translucent
		// and without a title bar.
		setTheme(android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, SdkEnvironment.getInstance().getConfigValue("weixin_app_id"));
		api.handleIntent(getIntent(), this);
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent returns the newest one; api is the instance
		// created in onCreate.
		setIntent(intent);
		api.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		// No request type is handled; requests only close the activity.
		switch (req.getType()) {
		default:
			break;
		}
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.d(logTag, "onResp");
		// Stays empty when WeixinPlugin.resources is null.
		String resultStr = "";
		if (resp instanceof SendAuth.Resp) {
			WeixinAuth.getInstance().onAuthResp((SendAuth.Resp) resp);
		} else {
            switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
            	if(WeixinPlugin.resources != null){
            		resultStr = WeixinPlugin.resources.getString("weixin_share_status_success");
            	}
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            	if(WeixinPlugin.resources != null){
            		resultStr = WeixinPlugin.resources.getString("weixin_share_status_cancel");
            	}
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            	if(WeixinPlugin.resources != null){
            		resultStr = WeixinPlugin.resources.getString("weixin_share_status_denied");
            	}
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            	if(WeixinPlugin.resources != null){
            		resultStr = WeixinPlugin.resources.getString("weixin_share_status_unspported");
            	}
                break;
            // ERR_COMM reuses the unsupported message.
            case BaseResp.ErrCode.ERR_COMM:
            	if(WeixinPlugin.resources != null){
            		resultStr = WeixinPlugin.resources.getString("weixin_share_status_unspported");
            	}
                break;
            default:
            	if(WeixinPlugin.resources != null){
            		resultStr = WeixinPlugin.resources.getString("weixin_share_status_comman_error");
            	}
                break;
            }
            // Only ERR_OK gives an OK result; cancel, denied and every other code give ERROR with
            // the message chosen above.
            if(resp.errCode == BaseResp.ErrCode.ERR_OK){
                WeixinPlugin.onShareResult(this,new PluginResult(
						PluginResult.Status.OK, resultStr));
            }else{
                WeixinPlugin.onShareResult(this,new PluginResult(
						PluginResult.Status.ERROR, resultStr));
            }
        }
		// Reached on both paths, after the response has been handed on.
		finish();
	}

}
