/*
 * Entry point the game calls. It forwards to the payment SDK Ixlavik, the analytics API
 * CalbeDexV2API and the plugins that PluginManager finds. The expected order is
 * onApplicationCreate, then onActivityCreate, then initialize. Later calls use
 * SdkEnvironment.getInstance() with no argument, and initialize stores the settings that
 * isSdkInitCompleted checks. Purchases and the exit dialog wrap the game's callback in a
 * PluginResultHandler that treats an OK status as success and any other status as failure.
 */
package com.dornero.android;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.calbedex.v2.CalbeDexV2API;
import com.dornero.android.amigo.Amigo;
import com.dornero.android.amigo.AmigoPay;
import com.dornero.android.oppo.Oppo;
import com.dornero.android.user.frame.UserPlugin;
import com.dornero.android.wandoujia.WanDouJia;
import com.dornero.android.wandoujia.WanDouJiaPay;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.plugin.interfaces.StandardInterface;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.ExitListener;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.BasePlugin;
import com.s1.lib.plugin.leisure.interfaces.ChannelPluginInterface;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

/**
 * The SDK as the game calls it: start, the logged-in player, purchases, the exit dialog, sound,
 * channel, pause and resume. Callbacks to the game run on the main thread, except
 * onSdkInitializeCompleted, which initialize calls before it returns.
 */
public final class Skynet {

	/**
	 * Values returned by getSoundStatus: 1 when the standard plugin has sound enabled, 2
	 * otherwise.
	 */
	public static final int SOUND_STATUS_ON = 1;
	public static final int SOUND_STATUS_OFF = 2;

	public interface SkynetInterface {
		void onUserLoggedIn(SkynetUser user);

		void onSdkInitializeCompleted();
	}

	public interface PurchaseCallback {
		void onPurchaseSucceeded(String productName);

		void onPurchaseFailed(String productName, String message);
	}

	/**
	 * Confirm or cancel of the exit; a channel plugin that takes the exit is handed it as its
	 * listener.
	 */
	public interface ExitCallback extends ExitListener {
	}

	/**
	 * Set once initialize has completed
	 */
	private static SkynetSettings settings;

	private Skynet() {
	}

	/**
	 * Reads the SDK config and starts the payment SDK and the configured plugins.
	 */
	public static void onApplicationCreate(Application application) {
		// Called with the application for its effect; later code reaches the same environment
		// through getInstance() with no argument.
		SdkEnvironment.getInstance(application);
		Ixlavik.init(application);
		PluginManager plugins = PluginManager.getInstance(application);
		// Each registered plugin of this channel type gets the application. If none is registered,
		// the loop does nothing.
		for (BasePlugin plugin : plugins.getPlugins(Amigo.class)) {
			((Amigo) plugin).onApplicationCreate(application);
		}
		for (BasePlugin plugin : plugins.getPlugins(WanDouJia.class)) {
			((WanDouJia) plugin).onApplicationCreate(application);
		}
	}

	/**
	 * Channel plugins that start with the game's activity join here.
	 */
	public static void onActivityCreate(Activity activity) {
		PluginManager plugins = PluginManager.getInstance(activity);
		for (BasePlugin plugin : plugins.getPlugins(Oppo.class)) {
			((Oppo) plugin).onCreate(activity);
			// Runs inside the loop, once after each such plugin's onCreate.
			Oppo.notifyAddPayment();
		}
		// The payment plugin is registered only when its channel plugin is present; how many are
		// present does not matter.
		if (!plugins.getPlugins(Amigo.class).isEmpty()) {
			Ixlavik.registerPaymentPlugin(activity, AmigoPay.class, AmigoPay.getPayMethod(activity));
		}
		if (!plugins.getPlugins(WanDouJia.class).isEmpty()) {
			Ixlavik.registerPaymentPlugin(activity, WanDouJiaPay.class, WanDouJiaPay.getPayMethod(activity));
		}
	}

	/**
	 * Completes on the calling thread; with backgroundLogin the user plugin then logs the player
	 * in, and onUserLoggedIn reports the player the server gave.
	 */
	public static void initialize(Activity activity, SkynetSettings settings, final SkynetInterface callback,
			boolean backgroundLogin) {
		PluginManager plugins = PluginManager.getInstance(activity);
		// the analytics SDK reports for the game's key, signed with its secret
		CalbeDexV2API.initApi(activity.getApplicationContext(), IxlavikCache.get().getConfig("game_id"),
				settings.key, getChannelId(), settings.secret);
		// Set only after initApi returns, so if initApi throws, isSdkInitCompleted stays false. A
		// null settings argument throws earlier, at settings.key.
		Skynet.settings = settings;
		// Reached before any login starts, so the game sees initialization finished even if the
		// later login fails.
		callback.onSdkInitializeCompleted();
		// Without backgroundLogin, this method never calls onUserLoggedIn.
		if (!backgroundLogin) {
			return;
		}
		// Bound to the main looper, so the login result reaches the game on the main thread
		// whatever thread the plugin answers on.
		final Handler main = new Handler(Looper.getMainLooper());
		// Cast to UserInterface, so the plugin registered as "user" must implement it.
		UserInterface user = (UserInterface) plugins.getPlugin("user");
		user.login(activity, null, UserInterface.LoginMode.BACKGROUND_LOGIN_FROM_INIT, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				// A login that does not return OK is dropped, and the game gets no callback.
				if (result.getStatus() != PluginResult.Status.OK) {
					return;
				}
				UserPlugin.User player = (UserPlugin.User) result.getData();
				final SkynetUser skynetUser = new SkynetUser(player.userID, player.username, player.avatarUrl);
				// The user id is stored and committed in SdkEnvironment and also put into the
				// Ixlavik cache before the game is told, so both hold it when onUserLoggedIn runs.
				SdkEnvironment.getInstance().put("user_id", player.userID);
				SdkEnvironment.getInstance().commit();
				IxlavikCache.get().put("user_id", player.userID);
				main.post(new Runnable() {
					@Override
					public void run() {
						callback.onUserLoggedIn(skynetUser);
					}
				});
			}
		});
	}

	public static boolean isSdkInitCompleted() {
		// True once initialize has passed the initApi call and stored its settings.
		return settings != null;
	}

	public static String getChannelId() {
		return SdkEnvironment.getInstance().getChannelId();
	}

	public static int getSoundStatus() {
		// Asks the standard plugin on every call; anything other than enabled gives
		// SOUND_STATUS_OFF.
		return standard().isSoundEnabled() ? SOUND_STATUS_ON : SOUND_STATUS_OFF;
	}

	public static void purchaseProduct(Activity activity, String productName, PurchaseCallback callback) {
		Ixlavik.purchaseProduct(activity, productName, purchaseHandler(productName, callback));
	}

	/**
	 * The price level is the payment method's id, the percentage its discount.
	 */
	public static void purchaseProduct(Activity activity, String productName, int priceLevel, float pricePercentage,
			PurchaseCallback callback) {
		Ixlavik.purchaseProduct(activity, productName, priceLevel, pricePercentage,
				purchaseHandler(productName, callback));
	}

	/**
	 * Any status other than OK counts as a failure and passes the result's message to the game.
	 */
	private static PluginResultHandler purchaseHandler(final String productName, final PurchaseCallback callback) {
		return new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				if (result.getStatus() == PluginResult.Status.OK) {
					callback.onPurchaseSucceeded(productName);
				} else {
					callback.onPurchaseFailed(productName, result.getMessage());
				}
			}
		};
	}

	/**
	 * A channel plugin that takes the exit shows its own; else the standard exit dialog.
	 */
	public static void showExit(Activity activity, final ExitCallback callback) {
		// Plugins are asked in the order PluginManager returns them. The first one that returns
		// true handles the exit with the game's callback, and the standard dialog is skipped.
		for (BasePlugin plugin : PluginManager.getInstance(activity).getPlugins(ChannelPluginInterface.class)) {
			if (((ChannelPluginInterface) plugin).exit(activity, callback)) {
				return;
			}
		}
		standard().showExit(activity, new PluginResultHandler() {
			@Override
			public void onHandlePluginResult(PluginResult result) {
				// OK confirms the exit; every other status cancels it.
				if (result.getStatus() == PluginResult.Status.OK) {
					callback.onExitConfirmed();
				} else {
					callback.onExitCanceled();
				}
			}
		});
	}

	/**
	 * No plugin asks the SDK for the activity in front: pause and resume hand theirs on.
	 */
	public static void setCurrentActivity(Activity activity) {
	}

	public static void onPause(Activity activity) {
		// Payment SDK first, then analytics; onResume keeps the same order.
		Ixlavik.onPause(activity);
		CalbeDexV2API.onPause(activity);
	}

	/**
	 * A payment screen's result, handed on by the game's activity.
	 */
	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Only the payment SDK gets the result, and the activity argument is not passed on.
		Ixlavik.onActivityResult(requestCode, resultCode, data);
	}

	public static void onResume(Activity activity) {
		Ixlavik.onResume(activity);
		CalbeDexV2API.onResume(activity);
	}

	private static StandardInterface standard() {
		// Looked up on each call instead of being kept, passing no context.
		return (StandardInterface) PluginManager.getInstance(null).getPlugin("standard");
	}
}
