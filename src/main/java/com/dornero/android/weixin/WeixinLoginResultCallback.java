/*
 * Handles the server reply to a Weixin login request. A reply with an errcode is reported through
 * WeixinAuth.deliverLoginFailure. Otherwise the access token, open id and refresh token are saved
 * encrypted in local storage, and the login succeeds with code 0 and a JSON object holding
 * access_token and open_id.
 */
package com.dornero.android.weixin;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.LocalStorage;
import com.s1.lib.util.StringCipher;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WeixinLoginResultCallback implements RequestCallback {
	
	final WeixinAuth weixinAuth;
	
	WeixinLoginResultCallback(WeixinAuth weixinAuth) {
		this.weixinAuth = weixinAuth;
	}


	@Override
	public final void onSuccess(Object obj) {
		try {
			String json = obj.toString();			
			JSONObject jsonObj = new JSONObject(json);
			// isNull is true for both a missing key and a JSON null, so only a real errcode value
			// counts as an error.
			if (!jsonObj.isNull("errcode")) {
				WeixinAuth.deliverLoginFailure(weixinAuth);
			} else {
				// getString throws when a token is missing, which lands in the catch below with
				// code -1.
				String access_token = jsonObj.getString("access_token");
				String open_id = jsonObj.getString("openid");
	            String refresh_token = jsonObj.getString("refresh_token");
				Map<String,Object> inner = new HashMap();
				inner.put("access_token", access_token);
				inner.put("open_id", open_id);
				// Tokens are stored encrypted.
				LocalStorage.save("user_wx_wx_login_access_token",
						new StringCipher(SdkEnvironment.getInstance().getCipherKey())
								.encrypt(access_token));
				LocalStorage.save("user_wx_wx_logi_refresh_token",
						new StringCipher(SdkEnvironment.getInstance().getCipherKey())
						.encrypt(refresh_token));
				LocalStorage.save("user_wx_wx_login_open_id",
						new StringCipher(SdkEnvironment.getInstance().getCipherKey())
								.encrypt(open_id));
				JSONObject json_ret = new JSONObject(inner);
				weixinAuth.deliverLoginResult(0, json_ret.toString());
			}
		} catch (Exception e) {
			// Catches any exception, so a null reply or malformed JSON also ends as code -1.
			e.printStackTrace();
			weixinAuth.deliverLoginResult(-1, WeixinAuth.getString("weixin_login_status_failure"));
		}

	}


	@Override
	public final void onFail(ServerError serverError) {
		weixinAuth.deliverLoginResult(-1, WeixinAuth.getString("weixin_login_status_failure"));
	}
}
