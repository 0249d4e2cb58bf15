/*
 * Registers a payment method with Ixlavik and runs pays for it as a DynamicPaymentPlugin.
 * notifyAddPayment describes the method and registers this class. Ixlavik then calls pay, which
 * initialises the game center SDK, notes whether the com.nearme.atlas package is installed, and
 * starts OppoPayHelper.pay. It passes a PaymentListener that maps PayResult codes onto the static
 * onPay* helpers. pay, onPause and onResume share the paused, payStarted and apkInstalledAtPay
 * flags, so onResume can send an error when the user comes back from a pay that never reported.
 */
package com.dornero.android.oppo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.bean.PaymentMethod;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.common.model.biz.GameCenterSettings;
import com.nearme.game.sdk.common.util.AppUtil;
import com.s1.lib.internal.ResultListener;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.util.LogUtil;

import java.util.HashMap;

/**
 * Payment plugin registered with Ixlavik. It tracks pause and resume during a pay so that onResume
 * can send a result when the pay flow is left without one.
 */
public class DynamicPayment extends DynamicPaymentPlugin implements ResultListener {

	/**
	 * Used both as the registered methodId and in every PayResult this package builds.
	 */
	public static int payMethodId = 59;

	private static final String TAG = "DynamicPayment";

	/**
	 * onPause sets paused at any time and pay sets payStarted; only the two onResume branches
	 * clear them.
	 */
	private boolean paused = false;
	private boolean payStarted = false;

	// oppo支付 : 支付开始时已安装了oppo pay平台为true; 未安装为false
	private boolean apkInstalledAtPay = false;// 标记支付开始时的 oppo pay安装状态

	/**
	 * Handler of the latest pay; a later pay replaces it, and onResume reports to it.
	 */
	private PluginResultHandler resultHandler;

	public static void notifyAddPayment() {
		PaymentMethod pm = new PaymentMethod();
		pm.description = "Oppo Pay";
		pm.addIfNoMethods = false;
		pm.isEnabled = true;
		pm.flag = 536870912L;// 0x20000000L;
		pm.methodId = payMethodId;

		pm.needCreateOrderFromServer = true;
		pm.needNetworkFilter = true;

		pm.pluginName = "oppo_pay";
		pm.methodLabelStringId = "oppo_pay";
		pm.priority = 10;
		try {

			// Loading with initialize=false resolves the class without running its static
			// initialisers; if it fails, the error is logged and the method is not registered.
			Class<?> clazz = Class.forName(DynamicPayment.class.getName(),
					false, DynamicPayment.class.getClassLoader());
			Ixlavik.registerPaymentPlugin(SdkEnvironment.getInstance().getContext(), clazz, pm);
		} catch (Exception e) {
			LogUtil.d(TAG, "notifyAddPayment failed errormsg:" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * 发起 oppo 支付<br>
	 * 
	 * @param payParams
	 *            context(Activity) name(商品名) desc(商品描述) price(价格)
	 *            identifier(业务方自定义码) order.id(订单号) order.price(订单价格)
	 * @param resultHandle
	 *            支付结果回调
	 */
	@Override
	public void pay(HashMap<String, Object> payParams,
			PluginResultHandler resultHandle) {
		// payParams must carry the calling Activity under "context"; any other type fails with
		// ClassCastException.
		Activity activity = (Activity) payParams.get("context");
		initApp(activity);

		if (isOppoPayApkInstalled(activity)) {
			// Recorded so that onResume can tell a package installed during the pay flow from one
			// that was present from the start.
			apkInstalledAtPay = true;
		}

		payStarted = true;
		resultHandler = resultHandle;
		OppoPayHelper helper = new OppoPayHelper();
		// On this path resultForceCallback is false, and results come back through PaymentListener
		// to resultHandle.
		helper.pay(activity, payParams, false, new PaymentListener(this, resultHandle, activity));
	}

	@Override
	public void onResume(Activity activity) {
		LogUtil.i(TAG, "onResume");
		// oppo pay 未安装, 支付已开始且界面曾进入 onPause
		if (!isOppoPayApkInstalled(activity) && payStarted && paused) {
			payStarted = false;
			paused = false;

			if (resultHandler != null) {
				resultHandler.onHandlePluginResult(new PluginResult(
						PluginResult.Status.ERROR, "no pay call"));
			}
		} else if (!apkInstalledAtPay && payStarted
				&& isOppoPayApkInstalled(activity) && paused) {
			// Second case: the package was missing when the pay started but is present now, so the
			// flags are reset and the same error goes out through onPayFailed.
			apkInstalledAtPay = true;
			payStarted = false;
			paused = false;
			onPayFailed(resultHandler, "no pay call");
		}

	}

	@Override
	public void onPause(Activity activity) {
		LogUtil.i(TAG, "onPause");
		paused = true;
	}

	/**
	 * Each of these three helpers ignores a null handler; they differ only in the PluginResult
	 * status, and PaymentListener chooses among them.
	 */
	protected static void onPayFailed(PluginResultHandler resultHandler,
			Object result) {
		if (resultHandler != null)
			resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.ERROR, result));
	}

	protected static void onPaySucceed(PluginResultHandler resultHandler,
			Object result) {
		if (resultHandler != null)
			resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.OK, result));
	}

	protected static void onPayCanncel(PluginResultHandler resultHandler,
			Object result) {
		if (resultHandler != null)
			resultHandler.onHandlePluginResult(new PluginResult(
					PluginResult.Status.CANCEL, result));
	}

	@Override
	protected void onInitialize(Context context) {
	}

	@Override
	public void onFail(Context context, int code, String msg) {

	}

	@Override
	public void onSuccuess(Context context, String msg) {

	}

	@Override
	public int getCreateOrderPoint(PaymentMethod pm) {
		return 1;
	}

	@Override
	public long geNonce() {
		return 0;
	}

	@Override
	public String getSign() {
		return null;
	}

	final boolean isOppoPayApkInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo("com.nearme.atlas", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@Override
	public boolean isEnabled() {
		boolean result = true;
		try {
			// Only checks that the SDK class can be loaded; if it is missing, the method reports
			// itself disabled.
			Class.forName("com.nearme.game.sdk.GameCenterSDK", false,
					OppoPayHelper.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			result = false;
		}
		return result;
	}

	public static void initApp(Context ctx) {
		// Init runs only in the app's main process, where the process name equals the package
		// name. The last settings flag is true when the screen is not landscape.
		if (ctx.getApplicationInfo().packageName
				.equals(AppUtil.getCurrentProcessName(ctx))) {
			int screenOrientation = ctx.getResources().getConfiguration().orientation;
			boolean landscape = (screenOrientation == Configuration.ORIENTATION_LANDSCAPE);
			String appKey = SdkEnvironment.getInstance(ctx).getConfigValue("oppo_app_key");
			String appSecret = SdkEnvironment.getInstance(ctx).getConfigValue("oppo_app_secret");
			GameCenterSettings settings = new GameCenterSettings(true, appKey,
					appSecret, true, !landscape);
			GameCenterSDK.init(settings, ctx);
		}
	}
}
