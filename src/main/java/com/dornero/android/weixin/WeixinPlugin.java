/*
 * Connects the SDK to WeChat. onInitialize loads the plugin's strings and drawables and registers
 * the app id; every other call needs it done first. Every share ends in sendWeixinMessage(Map,
 * handler), which builds a WXMediaMessage from the params and keeps the handler in the static
 * resultHandler until onShareResult receives WeChat's answer. Web page shares first refresh the
 * WeChat login so the link can carry the openid, and template shares first fetch the template from
 * the server. Results reach handlers through post.
 */
package com.dornero.android.weixin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dornero.android.weixin.bean.WeChatTemplate;
import com.s1.lib.internal.HttpApi;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.WeixinAbstract;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's WeChat plugin ("weixin" in the SDK config): shares messages to a chat session or the
 * timeline, shares the server's template, signs in with WeChat, and asks the server for the share
 * reward once a share went through. WeChat answers through WeixinShareAbstract.
 */
public class WeixinPlugin extends WeixinAbstract {

	/** The first WeChat API level that posts to the timeline. */
	private static final int TIMELINE_SUPPORTED_API = 0x21020001;
	/** Sent to the game when a share earned its reward; extra "number" is how many were earned. */
	public static final String ACTION_SHARE_REWARD = "com.dornero.android.weixin.SHARE_REWARD";

	/** The handler of the share WeChat answers next. */
	static PluginResultHandler resultHandler;
	/**
	 * Set by onInitialize. WeixinAuth reads it too, and treats null as no strings loaded.
	 */
	static ResourceManager resources;

	/**
	 * Null until onInitialize runs.
	 */
	private IWXAPI api;

	@Override
	protected void onInitialize(Context context) {
		resources = new ResourceManager(context);
		resources.addStringPath("skynet/weixin", "string", "values.xml");
		resources.addDrawablePath("skynet/weixin", "drawable");
		resources.commit();
		String appId = SdkEnvironment.getInstance(context).getConfigValue("weixin_app_id");
		api = WXAPIFactory.createWXAPI(context, appId);
		api.registerApp(appId);
	}

	@Override
	public boolean isWXAppInstalled() {
		return api.isWXAppInstalled();
	}

	@Override
	public boolean isWeixinTimelineSupported() {
		return api.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_API;
	}

	@Override
	public void sendWeixinMessage(HashMap<String, Object> weinxinMsg, PluginCallback userCallback) {
		// The raw casts route the call to the internal Map overload, so userCallback must also be
		// a PluginResultHandler.
		sendWeixinMessage((Map) weinxinMsg, (PluginResultHandler) userCallback);
	}

	@Override
	public void sendWeixinMessage(int msgType, Map<String, Object> weinxinMsg, PluginCallback userCallback) {
		// The type is written into the caller's own map.
		weinxinMsg.put(MSG_TYPE, msgType);
		sendWeixinMessage((Map) weinxinMsg, (PluginResultHandler) userCallback);
	}

	/**
	 * A message with this content. A web page's link carries the user's openid, so it is shared
	 * after a WeChat login.
	 */
	@Override
	public void sendWeixinMessage(int msgType, String content, Map<String, Object> map, PluginCallback userCallback) {
		map.put(MSG_TYPE, msgType);
		// A missing or non-numeric share type falls back to the chat session. Only the web page
		// type takes the openid path.
		shareWeiXin(toInt(map.get(SHARE_TYPE), SCENE_SESSION), content, msgType == MSG_TYPE_WEBPAGE, map,
				userCallback);
	}

	@SuppressWarnings("unchecked")
	void shareWeiXin(int shareType, String content, boolean withOpenId, Map params, PluginResultHandler callback) {
		// share_type and text are always overwritten. desc takes the content only when the caller
		// gave none.
		params.put(SHARE_TYPE, shareType);
		params.put(TEXT, content);
		if (!params.containsKey(DESC)) {
			params.put(DESC, content);
		}
		if (withOpenId) {
			// A copy of params goes to the share-url callback, so later changes to the caller's
			// map do not reach it.
			WeixinAuth.getInstance().refreshToken(api,
					new WeixinShareUrlCallback(this, (String) params.get(WEB_URL), new HashMap(params), callback));
		} else {
			sendWeixinMessage(params, callback);
		}
	}

	/**
	 * Sends the message the params describe (msg_type, share_type, title, desc, text, web_url,
	 * imageBYTE) to WeChat; its answer reaches callback through onShareResult.
	 */
	void sendWeixinMessage(Map params, PluginResultHandler callback) {
		WXMediaMessage message = new WXMediaMessage();
		message.title = (String) params.get(TITLE);
		message.description = (String) params.get(DESC);
		byte[] image = (byte[]) params.get(IMAGE_BYTE);
		// msg_type may be a Number or numeric text. Anything else, or a missing value, is sent as
		// text.
		switch (toInt(params.get(MSG_TYPE), MSG_TYPE_TEXT)) {
		case MSG_TYPE_WEBPAGE:
			WXWebpageObject page = new WXWebpageObject();
			page.webpageUrl = (String) params.get(WEB_URL);
			message.mediaObject = page;
			// Web page and music messages use the image only as a thumbnail; image messages carry
			// it as the picture itself.
			message.thumbData = image;
			break;
		case MSG_TYPE_MUSIC:
			WXMusicObject music = new WXMusicObject();
			music.musicUrl = (String) params.get(WEB_URL);
			message.mediaObject = music;
			message.thumbData = image;
			break;
		case MSG_TYPE_IMAGE:
			WXImageObject picture = new WXImageObject();
			picture.imageData = image;
			message.mediaObject = picture;
			break;
		default:
			WXTextObject text = new WXTextObject();
			text.text = (String) params.get(TEXT);
			message.mediaObject = text;
			// A text message with no desc uses its own text as the description.
			if (message.description == null) {
				message.description = text.text;
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = "weixin_share" + System.currentTimeMillis();
		req.message = message;
		// Any share type other than timeline, a missing one included, goes to the chat session.
		req.scene = toInt(params.get(SHARE_TYPE), SCENE_SESSION) == SCENE_TIMELINE
				? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		// Only one share handler is held, so a new share replaces the handler of one still
		// waiting. If sending fails, it is cleared and the error goes straight to callback.
		resultHandler = callback;
		if (!api.sendReq(req)) {
			resultHandler = null;
			deliverResult(callback, new PluginResult(PluginResult.Status.ERROR,
					getString("weixin_share_status_failure")));
		}
	}

	/**
	 * Shares the server's template: its text filled from params, urlParams added to its link.
	 * Reached by name through invoke.
	 */
	public void shareTemplate(int shareType, Map params, Map urlParams, PluginResultHandler callback) {
		// The handler gets the fetched template as an OK result, or ERROR with the share failure
		// text.
		final WeixinTemplateShareHandler handler = new WeixinTemplateShareHandler(this, callback, shareType,
				params, urlParams);
		Map<String, Object> query = new HashMap<String, Object>();
		query.put("appid", SdkEnvironment.getInstance().getConfigValue("weixin_app_id"));
		RequestExecutor.makeRequestInBackground("GET", "weixin/template", query, 0, WeChatTemplate.class,
				new RequestCallback() {
					@Override
					public void onSuccess(Object template) {
						deliverResult(handler, new PluginResult(PluginResult.Status.OK, template));
					}

					@Override
					public void onFail(ServerError serverError) {
						deliverResult(handler, new PluginResult(PluginResult.Status.ERROR,
								getString("weixin_share_status_failure")));
					}
				});
	}

	/**
	 * Fills the {name} fields of text from params.
	 */
	String parserTemplate(Map params, String text) {
		// Null text or null params returns text unchanged.
		if (text == null || params == null) {
			return text;
		}
		for (Object key : params.keySet()) {
			// Each key replaces every "{key}" in the text, so params {level=5} turn "Level
			// {level}" into "Level 5". A null value is written as "null".
			text = text.replace("{" + key + "}", String.valueOf(params.get(key)));
		}
		return text;
	}

	/**
	 * The url with urlParams added to its query.
	 */
	String mapToUrlParams(String url, Map urlParams) {
		// Null or empty urlParams returns url as it is, even a null url.
		if (urlParams == null || urlParams.isEmpty()) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url == null ? "" : url);
		// The first pair added uses "?" unless the url already has one. "a.html?x=1" with {y=2}
		// gives "a.html?x=1&y=2", while "a.html" gives "a.html?y=2". Keys and values are
		// URI-encoded.
		char separator = sb.indexOf("?") < 0 ? '?' : '&';
		for (Object key : urlParams.keySet()) {
			sb.append(separator).append(Uri.encode(String.valueOf(key))).append('=')
					.append(Uri.encode(String.valueOf(urlParams.get(key))));
			separator = '&';
		}
		return sb.toString();
	}

	@Override
	public void login(Activity activity, String snsName, PluginCallback userCallback) {
		// WeChat's answer reaches userCallback through WeixinAuthResultForwarder.
		WeixinAuth.getInstance().login(api, new WeixinAuthResultForwarder(this, userCallback));
	}

	@Override
	public void getWeixinLoginAccessToken(PluginCallback userCallback) {
		// Uses the saved refresh token when one exists, and otherwise signs in again.
		WeixinAuth.getInstance().refreshToken(api, new WeixinAuthResultForwarder(this, userCallback));
	}

	/**
	 * WeChat's answer to a share: a share that went through asks the server for its reward; the
	 * result goes to the share's handler on the main thread.
	 */
	static void onShareResult(Activity activity, PluginResult result) {
		// The plugin is found by its config name, so this static entry needs a registered "weixin"
		// instance.
		WeixinPlugin plugin = (WeixinPlugin) PluginManager.getInstance(activity).getPlugin("weixin");
		// Only a successful share asks for a reward. WeixinShareRewardCallback handles the reward
		// reply apart from the result posted below.
		if (result.getStatus() == PluginResult.Status.OK) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("user_id", SdkEnvironment.getInstance().getUserId());
			// The reward request sends the user's token (FLAG_WITH_TOKEN) and the user id.
			RequestExecutor.makeRequestInBackground("POST", "weixin/share_reward", params,
					HttpApi.FLAG_WITH_TOKEN, null, new WeixinShareRewardCallback(plugin));
		}
		// The result is posted whether or not the share succeeded.
		plugin.post(new PluginResultRunnable(result));
	}

	void sendRewardsGotBroadcast(int number) {
		Intent intent = new Intent(ACTION_SHARE_REWARD);
		// setPackage limits the broadcast to this app's own package.
		intent.setPackage(getApplicationContext().getPackageName());
		intent.putExtra("number", number);
		getApplicationContext().sendBroadcast(intent);
	}

	void deliverResult(final PluginResultHandler callback, final PluginResult result) {
		// A null callback drops the result.
		if (callback == null) {
			return;
		}
		post(new Runnable() {
			@Override
			public void run() {
				callback.onHandlePluginResult(result);
			}
		});
	}

	String getString(String key) {
		return resources.getString(key);
	}

	private static int toInt(Object value, int fallback) {
		// A Number is cut down by intValue, so 2.9 gives 2. Other values are parsed as text, so
		// "3" gives 3. null becomes "null" and, like any other text that is not a number, gives
		// fallback.
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			return Integer.parseInt(String.valueOf(value));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}
}
