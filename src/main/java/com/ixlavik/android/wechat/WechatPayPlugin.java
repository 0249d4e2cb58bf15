/*
 * Singleton WeChat payment plugin. pay() resolves the app id and partner id from the "weixin"
 * payment config or from the app config, and stores them with the caller's identifier in
 * "ixlavik_p" for WechatAbstract. It registers with the WeChat SDK once, checks network, client
 * installation and API level, then sets payState to paying and posts "payments/create".
 * PayOrderCallback passes the reply to createOrder, which sends a PayReq, and WechatAbstract
 * returns the client's answer through onPayResult. The static payState and callbackToGame are
 * shared with those classes.
 */
package com.ixlavik.android.wechat;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixlavik.android.wechat.bean.Payment;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PayPluginInterface;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.statistics.Count;
import com.s1.lib.util.LogUtil;
import com.s1.lib.util.NetworkUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;

public class WechatPayPlugin extends AbstractPaymentPlugin implements PayPluginInterface{
	private static final String TAG = "WechatPayPlugin";
	private static final String PAYMENT_METHOD_NAME = "weixin";
	
	/**
	 * Static, so registration with the WeChat SDK happens at most once per process, and only after
	 * sdkIsEnabled succeeds.
	 */
	private static boolean registered = false;

	private Activity activity;
	/**
	 * Handler from the latest pay call; PayOrderCallback reads it directly, and every result of
	 * the current attempt goes to it.
	 */
	PluginResultHandler resultHandler;
	private String payFrom = "";
	private String productId = "";
	private String methodId = "";
	private static byte[] LOCK = new byte[0];
	private static WechatPayPlugin instance = null;

	/**
	 * Static and created in registerToWeixin; pay() and createOrder both depend on it.
	 */
	private static IWXAPI wxApi;
	private HashMap<String, Object> payParams;
	private HashMap<String, String> paymentConfig;

	private WechatPayPlugin() {
	}

	/**
	 * Lazily creates the single instance under LOCK; the timing log measures only this lookup.
	 */
	public static WechatPayPlugin getInstance() {
		long time = System.currentTimeMillis();
		if (null == instance) {
			synchronized (LOCK) {
				if (null == instance) {
					instance = new WechatPayPlugin();
				}
			}
		}
		LogUtil.d("leaderboard", "init UserPlugin take time:" + (System.currentTimeMillis() - time));
		return instance;
	}
	
	public static final int STATE_NONE = 0;
	public static final int STATE_PAYING = 1;
	/**
	 * Set to STATE_PAYING just before the order request, and reset to STATE_NONE by a failed
	 * order, an empty payment, a WeChat response or onResume.
	 */
	public static int payState = STATE_NONE;
	//是否需要回调游戏WechatAbstractReceiver
	public static boolean callbackToGame = false;

	@Override
	protected void onInitialize(Context context) {
	}
	
	private void registerToWeixin(Context context) {
		String weixinAppId = paymentConfig.get("app_id");
		LogUtil.d(TAG, "registerToWeixin weixin_app_id: " + weixinAppId);
		wxApi = WXAPIFactory.createWXAPI(context, weixinAppId);
		if (wxApi != null) {
			wxApi.registerApp(weixinAppId);
		}
	}


	/**
	 * Invoked reflectively by WechatAbstract with the WeChat response code. 0 reports OK, -2
	 * reports CANCEL, and -1 or any other code reports ERROR, each with a matching statistics
	 * event. The code is also stored as "third_status_code" in the current pay parameters.
	 */
	public void onPayResult(int errCode) {
		LogUtil.d(TAG, "onPayResult " + errCode);
		if (null != payParams) {
			payParams.put("third_status_code", errCode);
		}
		if (null != resultHandler) {
			if (errCode == 0) {
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK));
				Count.onActionReportEvent(productId, Count.WECHAT_PAY_SUCCESS, payFrom, methodId);			
			} else if (errCode == -1) {
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "购买失败"));
				Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
			} else if (errCode == -2) {
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, "购买取消"));
				Count.onActionReportEvent(productId, Count.WECHAT_PAY_CANCEL, payFrom, methodId);
			} else {
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "购买失败"));
				Count.onActionReportEvent(productId, Count.WECHAT_PAY_FAIL, payFrom, methodId);
			}
		}
	}

	@Override
	public void pay(HashMap<String, Object> payParams, PluginResultHandler handler) {
		this.payParams = payParams;
		this.resultHandler = handler;
		this.productId = (String) payParams.get("id");
		this.methodId = (String) payParams.get("methodid");

		paymentConfig = IxlavikCache.get().getPaymentConfig(PAYMENT_METHOD_NAME);
		// Reset for every new attempt, so a broadcast happens only if onResume reports a cancel
		// during this attempt.
		callbackToGame = false;

		// no payment config: fall back to the app config values
		if (paymentConfig == null) {
			String wechatPartnerId = IxlavikCache.get().getConfig("wechat_partnerid");
			String weixinAppId = IxlavikCache.get().getConfig("weixin_app_id");
			// Both ids are required; if either is empty, the call ends with an error before
			// anything is saved.
			if (TextUtils.isEmpty(weixinAppId) || TextUtils.isEmpty(wechatPartnerId)) {
				if (resultHandler != null)
					resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "微信配置错误"));
				return ;
			}
			paymentConfig = new HashMap<String, String>();
			paymentConfig.put("app_id", weixinAppId);
			paymentConfig.put("partner_id", wechatPartnerId);
		}

		// Saved so that WechatAbstract can build its IWXAPI from preferences when its cache-based
		// path fails.
		saveWechatConfig(paymentConfig.get("app_id"), paymentConfig.get("partner_id"));
		
		//保存应用的广播的标识
		saveIdentifier((String) payParams.get("identifier"));

		if (!registered) {
			if (sdkIsEnabled()) {
				registerToWeixin(IxlavikCache.get().getApplicationContext());
				registered = true;
			}

		}

		payFrom = (String) payParams.get("pay_from");
		LogUtil.d(TAG, " Wechat pay_from = " + payFrom);
		if (payFrom.equals(Count.VALUE_CASUAL)) {
			Count.onActionReportEvent(productId, Count.WECHAT_PAY_CLICK, payFrom, methodId);
		}

		this.activity = (Activity) payParams.get("context");
		// With a null activity the network check is skipped.
		if (null != activity && !NetworkUtil.isNetworkAvailable(activity)) {
			super.makeToast("网络不给力呀,请检查网络后重试");
			if (resultHandler != null)
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "网络错误"));
			return;
		}

		if (!wxApi.isWXAppInstalled()) {
			super.makeToast("请安装微信客户端");
			if (resultHandler != null)
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "请安装微信客户端"));
			return;
		}

		// If the client's reported API level is below this threshold, the payment is refused with
		// an error.
		boolean isPaySupported = wxApi.getWXAppSupportAPI() >= 570425345;
		if (!isPaySupported) {
			super.makeToast("微信版本太低，不支持微信支付");
			if (resultHandler != null)
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "微信版本太低，不支持微信支付"));
			return;
		}

		// Set before the request so that onResume can tell the host came back while a payment was
		// still open.
		payState = STATE_PAYING;
		createPreOrder(payParams);
	}
	
	private void saveIdentifier(String identifier) {
		Context context = IxlavikCache.get().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE);
		sp.edit().putString("identifier_wechat", identifier).commit();
	}

	private void saveWechatConfig(String appId, String partnerId) {
		Context context = IxlavikCache.get().getApplicationContext();
		SharedPreferences sp = context.getSharedPreferences("ixlavik_p", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("wechatappid", appId);
		editor.putString("wechatpartnerid", partnerId);
		editor.commit();
	}


	private void createPreOrder(HashMap<String, Object> payParams) {
		final Activity activity = (Activity) payParams.get("context");
        // An empty method id falls back to 79, the same default that String2Int returns when
        // parsing fails.
        if (TextUtils.isEmpty(methodId)){
            methodId = "79";
        }
		int paymethod = String2Int(methodId);
		float price = (Float) payParams.get("price");
		// A price of -1 returns before any dialog or request is created.
		if (price == -1) {
			return;
		}
        LogUtil.i(TAG, payParams.toString());
		float discount = 1.0f;
		if (payParams.containsKey("customDiscount")) {
			// The value can be any object; it is converted through its string form, so 0.8f and
			// "0.8" both give 0.8f.
			discount = Float.parseFloat(payParams.get("customDiscount") + "");
		}

		String product_id = (String) payParams.get("id");
		final ProgressDialog progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage("正在创建订单，请稍候...");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		HashMap<String, Object> extraParams = new HashMap<String, Object>();
		extraParams.put("product_id", product_id);
		extraParams.put("p_version", 1);
        extraParams.put("appid", paymentConfig.get("app_id"));
		extraParams.put("discount", "" + discount);
		extraParams.put("wx_version", "v3");

		// The type is 8 when the pay type is 3 or payFrom is one of the two online values, and 2
		// otherwise.
		int paymentType = 2;
		if (((Integer) payParams.get("type")) == 3 || Count.VALUE_ONLINE_NORMAL.equals(payFrom)
				|| Count.VALUE_ONLINE_FAST.equals(payFrom)) {
			paymentType = 8;
			// copy the launching intent's extras into the request
			Bundle extras = this.activity.getIntent().getExtras();
			if (extras != null) {
				extras.remove("price");
				Set<String> keys = extras.keySet();
				for (String key : keys) {
					extraParams.put(key, extras.get(key));
				}
			}

		}
		extraParams.remove("isDirect");
        WechatPayHelper.prepare();
		// The callback gets payParams itself, not a copy, so it can add the server's order id to
		// it.
		PayOrderCallback callback = new PayOrderCallback(this, progressDialog, payParams);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("type", String.valueOf(paymentType));
        params.put("recharge", String.valueOf(price));
        params.put("quantity", 1);
        params.put("channel_id", IxlavikCache.get().getChannelId());
        params.put("paymethod", String.valueOf(paymethod));
        params.put("price", String.valueOf(price));
        params.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
        params.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));

        // extraParams is merged last, so its keys replace base fields with the same name; removing
        // "price" from the intent extras keeps the computed price.
        if (null != extraParams)
            params.putAll(extraParams);
        RequestExecutor.makeRequestInBackground("POST", "payments/create", params, 1052929, Payment.class, callback);
    }

	/**
	 * Falls back to 79 when the id is null or not an integer; for example, "abc" gives 79 and "12"
	 * gives 12.
	 */
	private int String2Int(String id) {
		int result = 79;
		try {
			result = Integer.parseInt(id);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}

	/**
	 * The plugin counts as usable when the SDK's IWXAPI class can be loaded without being
	 * initialised.
	 */
	@Override
	public boolean isEnabled() {
		boolean ret = true;
		try {
			Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
		} catch (Throwable e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Same class-loading check as isEnabled; pay() uses it to decide whether to register.
	 */
	public boolean sdkIsEnabled() {
		boolean ret = true;
		try {
			Class.forName("com.tencent.mm.sdk.openapi.IWXAPI", false, getClass().getClassLoader());
		} catch (Throwable e) {
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public boolean shouldFilter(HashMap<String, Object> params) {
		boolean shouldFilter = false;
		boolean isNetUnavailable = !NetworkUtil.isNetworkAvailable(IxlavikCache.get().getApplicationContext());

		IxlavikCache cache = IxlavikCache.get();
		paymentConfig = cache.getPaymentConfig(PAYMENT_METHOD_NAME);
		boolean isConfigEmpty = paymentConfig == null || paymentConfig.get("app_id") == null
				|| paymentConfig.get("partner_id") == null;
		if (isConfigEmpty) {
			LogUtil.d(TAG, "wechat appid、partner_id is empty");
		}
		if (isNetUnavailable || isConfigEmpty) {
			shouldFilter = true;
		}
		return shouldFilter;
	}

	@Override
	public int getCreateOrderPoint(PaymentMethod paymentMethod) {
		return 4;
	}

	/**
	 * Called by PayOrderCallback with the server's reply. A null payment ends the attempt with an
	 * error. Otherwise the fields are copied into a PayReq and sent to the WeChat client, whose
	 * answer arrives in WechatAbstract.onResp.
	 */
	final void createOrder(Payment payment) {
		if (payment == null) {
			payState = STATE_NONE;
			if (null != resultHandler) {
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, "Payment is Empty!"));
			}
			return;
		}

		LogUtil.d(TAG, payment.toString());
		PayReq req = getPayReqfromJson(payment);

		wxApi.sendReq(req);
	}

	/**
	 * The server-provided fields, including the signature, are copied unchanged; nothing is signed
	 * on the client.
	 */
	private static PayReq getPayReqfromJson(Payment payment) {
		PayReq req = new PayReq();
		req.appId = payment.appid;
		req.nonceStr = payment.noncestr;
		req.packageValue = payment.packagevalue;
		req.partnerId = payment.partnerid;
		req.prepayId = payment.prepayid;
		req.timeStamp = payment.timestamp;
		req.sign = payment.sign;

		return req;
	}

	/**
	 * Joins the pairs as name=value with & between them and returns SignUtil.sha1 of the result;
	 * for example, [a=1, b=2] hashes "a=1&b=2". The list must not be empty, because the last pair
	 * is read outside the loop.
	 */
	private String genSign(List<NameValuePair> params) {
		StringBuilder sb = new StringBuilder();

		int i = 0;
		for (; i < params.size() - 1; i++) {
			sb.append(params.get(i).getName());
			sb.append('=');
			sb.append(params.get(i).getValue());
			sb.append('&');
		}
		sb.append(params.get(i).getName());
		sb.append('=');
		sb.append(params.get(i).getValue());

		String sha1 = SignUtil.sha1(sb.toString());
		Log.d(TAG, "genSign, sha1 = " + sha1);
		return sha1;
	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.i(TAG, "wechat onResume = " + payState );
		if (payState == STATE_PAYING) {
			if (resultHandler != null) {
				callbackToGame = true;
				resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL, "微信未登录取消 "));
			}
			
			payState = STATE_NONE;
			LogUtil.i(TAG, "isCallbackToGameNoByWechat = " + callbackToGame);
		}
		
		
		super.onResume(activity);
	}

}
