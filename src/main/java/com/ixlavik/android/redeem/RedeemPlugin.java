/*
 * Payment plugin that redeems promotion codes. pay checks its arguments and the network, then
 * either sends a code supplied in params at once or opens a RedeemDialog whose RedeemInputCallback
 * submits the typed code. getRedeemResult builds the request from cached app and user values,
 * shows a progress dialog on the UI thread and hands the answer to RedeemResultCallback. The
 * callbacks and runnables share this object's package-private fields (resourceManager, paymentId,
 * methodId, both dialogs and dialogClosed), so onInitialize must run before any string lookup.
 */
package com.ixlavik.android.redeem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixlavik.android.redeem.view.RedeemDialog;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.config.DebugConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.AbstractPaymentPlugin;
import com.ixlavik.lib.utils.AppUtils;
import com.s1.lib.util.NetworkUtil;
import com.s1.lib.util.LogUtil;

import java.util.HashMap;

public class RedeemPlugin extends AbstractPaymentPlugin {
	private static final int DIALOG_WIDTH = 280;
	private static final int DIALOG_HEIGHT = 223;
	private static final String LOG_TAG = "Redeem";
	/**
	 * Built in onInitialize; until then getString and every callback that shows text throw
	 * NullPointerException.
	 */
	ResourceManager resourceManager;

	/**
	 * Created on first use by getInstance, which checks it once without locking and again inside a
	 * block synchronised on LOCK.
	 */
	private static RedeemPlugin instance = null;
	private static byte[] LOCK = new byte[0];
	String paymentId = "";
	String methodId = "";
	private HashMap<String, Object> params;
	private PluginResultHandler resultHandler;
	RedeemDialog redeemDialog;
	ProgressDialog progressDialog;
	/**
	 * Set true by paths that report their own result before the redeem dialog is dismissed.
	 * RedeemDismissListener reads it to decide whether a dismissal means CANCEL.
	 */
	boolean dialogClosed = false;

	@Override
	protected void onInitialize(Context context) {
		this.resourceManager = new ResourceManager(context);
		this.resourceManager.addStringPath("ixlavik/resouce", "string", "values.xml");
		this.resourceManager.addStringPath("ixlavik/redeem", "string", "values.xml");
		this.resourceManager.addDrawablePath("ixlavik/redeem", "drawable");
		this.resourceManager.commit();
	}

	public static RedeemPlugin getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				if (instance == null) {
					instance = new RedeemPlugin();
				}
			}
		}
		return instance;
	}

	/**
	 * Reuses the params and handler saved by the last pay call, and ignores a null string.
	 */
	public void onParserResult(String data) {
		if (data != null) {
			getRedeemResult(this.params, data, this.resultHandler);
		}
	}
	public String getString(String key) {
		return this.resourceManager.getString(key);
	}

	@Override
	public boolean isEnabled() {
		return true;
	}


	@Override
	public void pay(HashMap<String, Object> params, PluginResultHandler resultHandler) {
		// params must hold an Activity under "context", or the cast fails.
		Activity activity = (Activity) params.get("context");
		this.paymentId = (String) params.get("id");
		if (!TextUtils.isEmpty(this.paymentId)) {
			PluginResult result = new PluginResult(PluginResult.Status.ERROR, getString("no_propriate_pay_method"));
			Toast.makeText(activity,result.getMessage(), Toast.LENGTH_SHORT).show();
			resultHandler.onHandlePluginResult(result);
			return;
		}
		this.methodId = ((String) params.get("methodid"));
		this.resultHandler = resultHandler;
		this.params = params;

		// The network check comes before any dialog or request, so an offline call ends with a
		// toast and an ERROR result.
		if (!NetworkUtil.isNetworkAvailable(activity)) {
			Toast.makeText(activity, getString("NETWORK_ERROR"), Toast.LENGTH_SHORT).show();
			resultHandler.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, getString("NETWORK_ERROR")));
			return;
		}

		// The callbacks pass both fields to the statistics calls, which then receive "" instead of
		// null.
		if (TextUtils.isEmpty(this.methodId)) {
			this.methodId = "";
		}
		if (this.paymentId == null) {
			this.paymentId = "";
		}

		String redeem = (String) params.get("redeemcode");
		if (DebugConfig.DEBUG) {
			Log.i("Redeem", "pay  redeen = " + redeem);
		}
		// Only a missing "redeemcode" opens the input dialog. A present one, even an empty one, is
		// sent without RedeemInputCallback's length checks.
		if (redeem == null) {
			createRedeemView(params, redeem, resultHandler);
		} else {
			getRedeemResult(params, redeem, resultHandler);
		}
	}

	@Override
	public int getCreateOrderPoint(PaymentMethod paymentMethod) {
		return 4;
	}

	private void createRedeemView(HashMap<String, Object> params, String redeem, PluginResultHandler resultHandler) {
		LogUtil.d("Redeem", "redeem createRedeemView");
		Activity activity = (Activity) params.get("context");
		// Reset so that dismissing this new dialog counts as CANCEL unless a later path marks it
		// closed.
		this.dialogClosed = false;
		// The fixed dp width and height are converted to pixels for the activity's screen density.
		this.redeemDialog = new RedeemDialog(activity, this.resourceManager, false, true,
				AppUtils.dip2px(activity, DIALOG_WIDTH), AppUtils.dip2px(activity, DIALOG_HEIGHT),
				new RedeemInputCallback(this, activity, params, resultHandler));
		this.redeemDialog.setOnDismissListener(new RedeemDismissListener(this, resultHandler));
		this.redeemDialog.setOnCloseClickListener(new RedeemCloseListener(this));
		this.redeemDialog.show();
	}

	/**
	 * A character counts as Chinese when its Unicode block is a CJK ideograph block or general,
	 * CJK or half/full-width punctuation, so full-width Latin letters and digits also pass.
	 */
	@SuppressWarnings("deprecation")
	private boolean isChineseChar(char c) {
		boolean res = false;
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		if ((ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS)
				|| (ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS)
				|| (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A)
				|| (ub == Character.UnicodeBlock.GENERAL_PUNCTUATION)
				|| (ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION)
				|| (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS)) {
			res = true;
		}
		return res;
	}

	/**
	 * Returns true only if every char passes isChineseChar, stopping with false at the first char
	 * that fails. An empty string returns true. Supplementary characters are tested as separate
	 * surrogate chars, which belong to none of the accepted blocks.
	 */
	public boolean isChinese(String strName) {
		boolean res = false;
		char[] cTemp = strName.toCharArray();
		for (int i = 0; i < cTemp.length; i++) {
			if (!isChineseChar(cTemp[i])) {
				return res;
			}
		}
		res = true;
		return res;
	}

	/**
	 * Package-private so that RedeemInputCallback and onParserResult can send codes. runOnUiThread
	 * shows the progress dialog at once when already on the UI thread and queues it otherwise, and
	 * the background request starts straight after.
	 */
	final void getRedeemResult(HashMap<String, Object> params, String code,
			PluginResultHandler resultHandler) {
		final Activity activity = (Activity) params.get("context");
		HashMap<String, Object> redeemRequest = new HashMap<String, Object>();
		// app_key and player_id come from cached session values, and game type and SDK version
		// come from cached config.
		redeemRequest.put("app_key", IxlavikCache.get().get("consumer_key"));
		redeemRequest.put("code", code);
		redeemRequest.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
		redeemRequest.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
		redeemRequest.put("player_id", IxlavikCache.get().get("user_id"));
		activity.runOnUiThread(new ShowProgressRunnable(this, activity));
		RequestExecutor.makeRequestInBackground("POST",
				"promotioncode/active", redeemRequest, 1052928, RedeemResult.class,
				new RedeemResultCallback(this, activity, resultHandler));
	}

	/**
	 * Builds the same request without player_id, shows the wait dialog through ShowWaitingRunnable
	 * and hands the answer to BasicRedeemResultCallback.
	 */
	private void getRedeemResult2(HashMap<String, Object> params, String code,
			PluginResultHandler resultHandler) {
		final Activity activity = (Activity) params.get("context");
		HashMap<String, Object> redeemRequest = new HashMap<String, Object>();
		redeemRequest.put("app_key", IxlavikCache.get().get("consumer_key"));
		redeemRequest.put("code", code);
		redeemRequest.put("auth_game_type", IxlavikCache.get().getConfig("game_type"));
		redeemRequest.put("cli_ver", IxlavikCache.get().getConfig("sdk_version"));
		activity.runOnUiThread(new ShowWaitingRunnable(this, activity));
		RequestExecutor.makeRequestInBackground("POST",
				"promotioncode/active", redeemRequest, 1052928, RedeemResult.class,
				new BasicRedeemResultCallback(this, resultHandler));
	}
}
