/*
 * Handles the server reply to a Weixin token request, reporting through
 * WeixinAuth.deliverLoginResult. An errcode or a JSON failure gives code -1 with the localized
 * failure text. A reply with an access token saves all three tokens encrypted under the same keys
 * as WeixinLoginResultCallback, then gives code 0 with access_token and open_id.
 */
package com.dornero.android.weixin;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LocalStorage;
import com.s1.lib.util.StringCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

final class WeixinLoginTokenCallback implements RequestCallback {
	
	final WeixinAuth weixinAuth;
	
	WeixinLoginTokenCallback(WeixinAuth weixinAuth) {
		this.weixinAuth = weixinAuth;
	}


	@Override
	public final void onSuccess(Object obj) {
		// Runs outside the try, so a null reply throws instead of reporting -1.
		String json = obj.toString();		
		try {
			JSONObject jsonObj = new JSONObject(json);
			if (!jsonObj.isNull("errcode")) {
				weixinAuth.deliverLoginResult(-1, WeixinAuth.getString("weixin_login_status_failure"));
			} else  {
				// A reply with neither errcode nor access_token delivers no result at all.
				if(!jsonObj.isNull("access_token")){
					String access_token = jsonObj.getString("access_token");
					String open_id = jsonObj.getString("openid");
					String refresh_token = jsonObj.getString("refresh_token");
					LocalStorage.save("user_wx_wx_login_access_token",
							new StringCipher(SdkEnvironment.getInstance().getCipherKey())
							.encrypt(access_token));
					LocalStorage.save("user_wx_wx_logi_refresh_token",
							new StringCipher(SdkEnvironment.getInstance().getCipherKey())
							.encrypt(refresh_token));
					LocalStorage.save("user_wx_wx_login_open_id",
							new StringCipher(SdkEnvironment.getInstance().getCipherKey())
							.encrypt(open_id));
					Map<String,Object> inner = new HashMap();
					inner.put("access_token", access_token);
					inner.put("open_id", open_id);
					JSONObject json_ret = new JSONObject(inner);
					weixinAuth.deliverLoginResult(0, json_ret.toString());
				}
			}
		} catch (JSONException e) {
			// Only JSONException is caught here, unlike WeixinLoginResultCallback, which catches
			// every Exception.
			e.printStackTrace();
			weixinAuth.deliverLoginResult(-1, WeixinAuth.getString("weixin_login_status_failure"));
		}
	}


	@Override
	public final void onFail(ServerError serverError) {
		weixinAuth.deliverLoginResult(-1, WeixinAuth.getString("weixin_login_status_failure"));
	}
	
}
