/*
 * Runs WeChat sign-in as a singleton that holds only the callback of the current request. login
 * sends a SendAuth request, and WeChat's answer must be passed to onAuthResp, which exchanges its
 * code at weixin/access_token. refreshToken instead sends the saved encrypted refresh token to
 * weixin/refresh_token, and falls back to login when none is saved. Every outcome ends in
 * deliverLoginResult, which clears the callback and posts it to the main thread, so each callback
 * hears at most once.
 */
package com.dornero.android.weixin;

import android.os.Handler;
import android.os.Looper;

import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.util.LocalStorage;
import com.s1.lib.util.StringCipher;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

/**
 * WeChat sign-in: the code of WeChat's auth answer is exchanged for tokens on the server, and a
 * saved refresh token gets a new access token without asking WeChat again. One login runs at a
 * time; its callback is told on the main thread.
 */
final class WeixinAuth {

	interface Callback {
		void onSuccess(String text);

		void onFailure(String text);
	}

	private static WeixinAuth instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Each new login or refresh replaces this, so a later request takes over the callback of an
	 * earlier one that got no answer.
	 */
	private Callback callback;

	private WeixinAuth() {
	}

	static synchronized WeixinAuth getInstance() {
		if (instance == null) {
			instance = new WeixinAuth();
		}
		return instance;
	}

	/**
	 * Asks WeChat to sign the user in; the answer comes back through onAuthResp.
	 */
	void login(IWXAPI api, Callback callback) {
		this.callback = callback;
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// The current time makes each request's transaction id differ.
		req.transaction = "weixin_login" + System.currentTimeMillis();
		// false means the request did not reach WeChat, so the failure is reported at once.
		if (!api.sendReq(req)) {
			deliverLoginFailure(this);
		}
	}

	/**
	 * A new access token from the saved refresh token, or a sign-in when none is saved.
	 */
	void refreshToken(IWXAPI api, Callback callback) {
		String saved = LocalStorage.get("user_wx_wx_logi_refresh_token");
		// With nothing saved, a full sign-in runs with the same callback.
		if (saved == null) {
			login(api, callback);
			return;
		}
		this.callback = callback;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appid", SdkEnvironment.getInstance().getConfigValue("weixin_app_id"));
		params.put("grant_type", "refresh_token");
		// The stored value is encrypted with the SDK cipher key and decrypted before it is sent.
		params.put("refresh_token", new StringCipher(SdkEnvironment.getInstance().getCipherKey()).decrypt(saved));
		RequestExecutor.makeRequestInBackground("GET", "weixin/refresh_token", params, 0, null,
				new WeixinLoginTokenCallback(this));
	}

	void onAuthResp(SendAuth.Resp resp) {
		// A non-OK code fails the login without any server call.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
			deliverLoginFailure(this);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appid", SdkEnvironment.getInstance().getConfigValue("weixin_app_id"));
		params.put("code", resp.code);
		params.put("grant_type", "authorization_code");
		RequestExecutor.makeRequestInBackground("GET", "weixin/access_token", params, 0, null,
				new WeixinLoginResultCallback(this));
	}

	/**
	 * Code 0 is success with the result text; any other code is failure.
	 */
	void deliverLoginResult(final int code, final String text) {
		// The callback is taken and cleared before posting, so a second result for the same
		// request finds null and is dropped.
		final Callback target = callback;
		callback = null;
		if (target == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (code == 0) {
					target.onSuccess(text);
				} else {
					target.onFailure(text);
				}
			}
		});
	}

	static void deliverLoginFailure(WeixinAuth auth) {
		// A failure uses code -1 with the localized failure text.
		auth.deliverLoginResult(-1, getString("weixin_login_status_failure"));
	}

	static String getString(String key) {
		// WeixinPlugin.onInitialize sets resources; before that, every key gives an empty string.
		return WeixinPlugin.resources == null ? "" : WeixinPlugin.resources.getString(key);
	}
}
