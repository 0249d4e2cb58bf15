/*
 * Acts as the single user-account service of the SDK: it loads the login resources and the list of
 * login plugins, then runs foreground logins through a login dialog or a delegated plugin,
 * background logins from a saved token or a guest request, and per-platform logins through a
 * LoginListener. Every path ends by fetching an Account (from the response cache or an executor
 * task), storing it in account and the UserHelper, and sending tracking events. Background logins
 * share authorized, loginInProgress, loginRetryCount and the pendingLoginCallbacks list guarded by
 * loginLock. After a failed attempt, a retry is scheduled and a connectivity receiver is kept
 * until a later success. Call onInitialize before any other method, because the login methods read
 * loginPlugins, userHelper and resources, which are set only there.
 */
package com.dornero.android.user.frame;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.calbedex.track.CalbeDexAPI;
import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.vo.RequestVo;
import com.google.gson.Gson;
import com.s1.lib.config.Constants;
import com.s1.lib.internal.ApiRequest;
import com.s1.lib.internal.BaseBean;
import com.s1.lib.internal.HttpApi;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestFactory;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.BasePlugin;
import com.s1.lib.plugin.leisure.interfaces.LoginPlugin;
import com.s1.lib.plugin.leisure.interfaces.OnLoginListener;
import com.s1.lib.plugin.leisure.interfaces.UserAbstract;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.util.LocalStorage;
import com.s1.lib.util.LogUtil;
import com.s1.lib.util.NetworkUtil;
import com.s1.lib.util.StringCipher;
import com.dornero.android.user.frame.bean.Account;
import com.dornero.android.user.frame.bean.LoginPluginInfo;
import com.dornero.android.user.frame.bean.Player;
import com.dornero.android.user.frame.ui.LoginDialog;
import com.dornero.android.user.frame.ui.UiTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance exists, created through getInstance; the private constructor leaves every
 * field at its default until onInitialize runs.
 */
public class UserPlugin extends UserAbstract {

	/**
	 * Instance lock
	 */
	private static byte[] instanceLock = new byte[0];

	/**
	 * Guards the pending login callbacks
	 */
	static byte[] loginLock = new byte[0];

	private final static String TAG = "UserPlugin";

	/**
	 * Filled from LoginPluginConfig in onInitialize; both dialog-based login methods throw a
	 * RuntimeException when it is empty.
	 */
	private List<LoginPluginInfo> loginPlugins = null;

	private static UserPlugin instance = null;

	/**
	 * Resources
	 */
	private ResourceManager resources = null;
	/**
	 * Resource loader
	 */
	private SdkEnvironment resourceLoader = null;
	/**
	 * Context given in onInitialize
	 */
	private Context context;

	/**
	 * User Helper, used by plugins inside this package.
	 */
	UserHelper userHelper = null;

	/**
	 * User account.
	 */
	Account account = null;

	/**
	 * Weak reference to the current Activity
	 */
	private WeakReference<Activity> activityRef = null;

	/**
	 * Background login retry count.
	 */
	private int loginRetryCount;

	/**
	 * Whether a login process is in progress
	 */
	private boolean loginInProgress;

	/**
	 * User profile (nick name, id, etc).
	 */
	User user;

	/**
	 * If authorized
	 */
	boolean authorized;

	boolean enabled = true;

	/**
	 * Dialogs
	 */
	List<Dialog> dialogs = new ArrayList<Dialog>();

	/**
	 * Login dialogs shown so far
	 */
	public final List<LoginDialog> loginViews = new ArrayList<LoginDialog>();

	/**
	 * Background login callback
	 */
	PluginResultHandler backgroundLoginCallback;

	/**
	 * UI tool
	 */
	private UiTool uiTool;

	/**
	 * Whether network receiver registered
	 */
	private boolean networkReceiverRegistered;

	/**
	 * Network broadcast receiver
	 */
	private BroadcastReceiver networkReceiver;

	/**
	 * Pending callbacks for login process
	 */
	ArrayList<PluginResultHandler> pendingLoginCallbacks = new ArrayList<PluginResultHandler>();

	private UserPlugin() {
	}

	/**
	 * Creates the instance lazily; the second null check inside the lock stops two threads that
	 * both saw null from each building an instance.
	 */
	public static UserPlugin getInstance() {
		if (instance == null) {
			synchronized (instanceLock) {
				if (instance == null) {
					instance = new UserPlugin();
				}
			}
		}
		return instance;
	}

	/**
	 * Stores the credentials under the given platform id and also as the active request token, so
	 * later API calls sign with them. Compare saveToken(String, String), which stores the general
	 * token instead.
	 */
	public void saveToken(int loginPlatform, String token, String secret) {
		// Save login credentials of the platform
		userHelper.savePlatformToken(loginPlatform, token, secret);

		// Save token, and set ready flag to true
		SdkEnvironment environment = SdkEnvironment.getInstance();
		environment.put("access_token", token);
		environment.put("token_secret", secret);
		// The ready flag is written together with the token and secret and then committed, so
		// readers of SdkEnvironment see all three values at once.
		environment.put("is_token_ready", Boolean.valueOf(true));
		environment.commit();
	}

	@Override
	public PluginResult getSkynetUser() {
		// Returns an ERROR result until a background login has built the user object.
		return user == null ? new PluginResult(PluginResult.Status.ERROR) : PluginResult.success(user);
	}

	/**
	 * The density of screen, get in onInitialize
	 */
	private float density;

	/**
	 * Must run before any login call: it sets context, resources, userHelper, density and
	 * loginPlugins, which the other methods read without null checks.
	 */
	@Override
	protected void onInitialize(Context context) {
		this.context = context;

		// Get resources and resource loader
		this.resources = new ResourceManager(context);
		resources.addDrawablePath("skynet/user", "drawable");
		resources.addDrawablePath("skynet/user", "drawable-hdpi");
		resources.addDrawablePath("skynet/user", "drawable-mdpi");
		resources.addStringPath("skynet/user", "string", "values.xml");
		resources.addStringPath("skynet/user", "string-en_US", "values.xml");
		// The drawable and string paths added above take effect only after commit.
		resources.commit();
		this.resourceLoader = SdkEnvironment.getInstance(context);

		// Get user helper
		this.userHelper = new UserHelper(context);

		// Get density
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		this.density = dm.density;

		// Get System login plugins;
		loginPlugins = LoginPluginConfig.getInstance(getApplicationContext()).getLoginPlugins();
	}

	public SdkEnvironment getResourceLoader() {
		return resourceLoader;
	}

	public UserHelper getUserHelper() {
		return userHelper;
	}

	public float getDensity() {
		return density;
	}

	/**
	 * Throws when no login plugins are configured. For the special LoginWay code, the first plugin
	 * with that code is asked to log in, with a QihooLoginCallback, and no dialog is shown. For
	 * any other way, the dialog is shown instead.
	 */
	@Override
	public void login(Activity activity, String extraInfo, UserInterface.LoginWay loginWay,
			PluginResultHandler callback) {
		// Get plugin list, each user plugin has name and login type
		if (loginPlugins.size() <= 0) {
			throw new RuntimeException(
					"no support login plugin, check skynet_config.txt u_list");
		}

		// Only a weak reference is kept, so a finished Activity can be collected; getActivity then
		// returns null.
		this.activityRef = new WeakReference<Activity>(activity);
		// A null extraInfo becomes an empty string, so the later ExtraInfoReporter call never
		// receives null.
		this.extraInfo = (extraInfo != null ? extraInfo : "");

		// Set callback for login result
		this.pendingLoginCallback = callback;

		if (loginWay.getCode() == UserInterface.LoginWay.LOGING_WAYS_QIHOO
				.getCode()) {
			// Stops at the first matching plugin. If none matches, the method returns without
			// calling the callback.
			for (LoginPluginInfo plugin : loginPlugins) {
				if (plugin != null
						&& plugin.loginWay == UserInterface.LoginWay.LOGING_WAYS_QIHOO.getCode()) {
					String className = plugin.className;
					LoginPlugin qihoo = (LoginPlugin) PluginManager
							.getInstance(activity).getPlugin(className);
					qihoo.login(activity, extraInfo, new QihooLoginCallback(this));
					break;
				}
			}
			return;
		}

		// Show login view
		uiTool = new UiTool(activity, this);
		// The dialog is built inside a posted Runnable, not directly in this call.
		post(new Runnable() {
			@Override
			public void run() {
				showLoginView();
			}
		});
	}

	/**
	 * Dispatches on the login mode. Background-from-init stores the callback and starts the retry
	 * task with the count reset. Plain background login queues the callback as a pending caller.
	 * Switch-account shows the dialog when more than one plugin is configured, or logs in straight
	 * through the only one. Any other mode throws.
	 */
	@Override
	public void login(Activity activity, String extraInfo,
			UserInterface.LoginMode loginMode, PluginResultHandler callback) {
		// Depends on loginMode, execute different login code
		if (loginMode == UserInterface.LoginMode.BACKGROUND_LOGIN_FROM_INIT) {

			this.backgroundLoginCallback = callback;

			// Set retry login count as 1, start login process
			resetLogin();

		} else if (loginMode == UserInterface.LoginMode.BACKGROUND_LOGIN) {

			// backgroundMode false puts the callback on the pending list, and eventKey 1 means an
			// already-authorized user is answered with success rather than the "logined" error.
			backgroundLogin(callback, false, 1);

		} else if (loginMode == UserInterface.LoginMode.SWITCH_ACCOUNT) {
			// Get plugin list
			this.activityRef = new WeakReference<Activity>(activity);
			this.extraInfo = extraInfo != null ? extraInfo : "";

			// Set callback for login result
			this.pendingLoginCallback = callback;

			int listCount = loginPlugins.size();

			// With two or more plugins the user chooses; with exactly one, the dialog is skipped;
			// with zero, the else branch throws.
			if (listCount > 1) {
				// Show other login methods
				uiTool = new UiTool(activity, this);
				post(new Runnable() {
					@Override
					public void run() {
						showLoginView();
					}
				});
			} else if (listCount == 1) {
				// Log in with the only login plugin
				String className = loginPlugins.get(0).className;
				LoginPlugin loginPlugin = (LoginPlugin) PluginManager
						.getInstance(activity).getPlugin(className);
				loginPlugin.login(activity, extraInfo, new SwitchAccountLoginCallback(this));
			} else
				throw new RuntimeException(
						"no support login plugin, check skynet_config.txt u_list");
		} else
			throw new RuntimeException("invalid param loginType");
	}

	/**
	 * Show login view.
	 */
	final void showLoginView() {
		// Each dialog gets its own LoginViewHelper, which holds the result handler and the dialog
		// callback and is handed back the dialog.
		LoginViewHelper helper = new LoginViewHelper(this);
		Activity activity = getActivity();
		LoginDialog loginView = new LoginDialog(activity, loginPlugins, this, helper.resultHandler, helper.dialogCallback);
		helper.dialog = loginView;
		// The dialog stays in loginViews until it is cancelled; other ways of closing it are not
		// handled here.
		loginViews.add(loginView);
		loginView.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				loginViews.remove(dialog);
			}
		});
		// Exceptions from show are printed and ignored, so the caller gets no result from this
		// method in that case.
		try {
			loginView.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Logged in.
	 * 
	 * @return true if logged in, false otherwise
	 */
	@Override
	public boolean isAuthorized() {
		return authorized;
	}

	/**
	 * Background login/register done, convert an Account to user.
	 */
	final void onBackgroundLoginFinished(Account account) {
		// The receiver only exists to retry after network failures, so it is removed first once a
		// login has succeeded.
		unregisterNetworkReceiver();

		// Save authorized information
		onUserGot(account);

		// Close loading bar
		closeLoadingBar();

		// Set value and notify
		authorized = true;
		notifyLoginProcessStatus(false);

		// Create user object
		Player player = account.player;

		// Integer.valueOf on player.id throws NumberFormatException for a non-numeric id, and that
		// would stop the rest of this method.
		onPlayerLoginTrack(account.player.id, account.game.id);
		CalbeDexAPI.onSessionStartEvent(Integer.valueOf(player.id));

		// The User is built before the listener plugins and callbacks run, because both read or
		// receive it.
		user = new User();
		user.avatarUrl = player.avatar_url;
		user.username = player.nickname;
		user.userID = player.id;

		// Invoke all login depended plugins onUserLoggedIn method
		invokeLoginDependedPlugins();

		// Notify the background login callback once
		if (backgroundLoginCallback != null) {
			// Cleared after one use, so a later background login does not call the init callback a
			// second time.
			backgroundLoginCallback.onHandlePluginResult(PluginResult.success(user));
			backgroundLoginCallback = null;
		}

		// Background login may have multiple callbacks waiting
		synchronized (loginLock) {
			// Every caller that queued through backgroundLogin(…, false, …) gets the same success
			// result, and the list is emptied while still holding loginLock.
			for (PluginResultHandler callback : pendingLoginCallbacks) {
				callback.onHandlePluginResult(PluginResult.success(user));
			}
			pendingLoginCallbacks.clear();
		}
	}

	/**
	 * Tell the plugins that depend on login that the user logged in.
	 */
	final void invokeLoginDependedPlugins() {
		// Each plugin registered for OnLoginListener is told about the login with this instance
		// passed in; the instanceof check guards the cast.
		for (BasePlugin plugin : PluginManager.getInstance(null).getPlugins(OnLoginListener.class)) {
			if (plugin instanceof OnLoginListener) {
				((OnLoginListener) plugin).onUserLoggedIn(this);
			}
		}
	}

	/**
	 * Runs only when the v2 tracking class can be loaded. It replaces the cached user and game ids
	 * in LocalStorage, then reports the player login.
	 */
	private void onPlayerLoginTrack(String playerId, String gameId) {
		if (dlogSDKIsEnable()) {
			LogUtil.d(TAG, "onPlayerLoginTack playerId:" + playerId
					+ " gameId:" + gameId);
			LocalStorage.remove("skynet_sdk_user_id_cache");
			LocalStorage.save("skynet_sdk_user_id_cache", playerId);
			LocalStorage.remove("skynet_sdk_game_id_cache");
			LocalStorage.save("skynet_sdk_game_id_cache", gameId);
			RequestVo vo = new RequestVo();
			vo.setvUsersid(playerId);
			vo.setvGameId(gameId);
			CalbeDexV2API.PlayerLogin(vo);
			CalbeDexV2API.onResume(context);
		}
	}

	private boolean dlogSDKIsEnable() {
		try {
			// The false argument loads the class without running its static initializers, so this
			// only tests whether it is present.
			Class.forName("com.calbedex.v2.CalbeDexV2API", false, UserPlugin.class.getClassLoader());
			return true;
		} catch (ClassNotFoundException e) {

		}
		return false;
	}

	/**
	 * Update user information from Account object
	 * 
	 * @param account
	 *            account
	 */
	private void onUserGot(Account account) {
		// AccountGotTask is posted rather than run, so it executes after this method has already
		// stored the account and the last-login record.
		post(new AccountGotTask(this));

		// Set player
		Player player = account.player;

		// Set account
		this.account = account;

		userHelper.saveLastLogin(player.nickname, player.id);
	}

	/**
	 * Custom user class, with avatar url, username, user id etc.
	 */
	public static class User extends BaseBean {
		/**
		 * Filled from Player in onBackgroundLoginFinished; openID is not set by any code shown
		 * here.
		 */
		public String avatarUrl;
		public String username;
		public String userID;
		public String openID;
	}

	/**
	 * Notify that login/logout process status
	 * 
	 * @param working
	 *            true if working, false otherwise
	 */
	public void notifyLoginProcessStatus(boolean working) {
		if (Constants.DEBUG) {
			Log.i(TAG, "set login in process " + working);
		}
		// The flag gates backgroundLogin: while it is true, new background attempts are refused.
		this.loginInProgress = working;
	}

	/**
	 * Restarts the retry sequence from count 1 and runs an attempt right away.
	 */
	public final void resetLogin() {
		// Set retry login count as 1, start login process
		this.loginRetryCount = 1;
		if (Constants.DEBUG) {
			Log.i(TAG, "reset login");
		}
		// Removing any queued retry first keeps only one retry task pending after the post.
		handler.removeCallbacks(retryLoginTask);
		post(retryLoginTask);
	}

	/**
	 * Retry login task, will be post to main thread to execute later
	 */
	private Runnable retryLoginTask = new RetryLoginTask(this);

	/**
	 * Retry background login after a failure
	 */
	final void retryBgLogin() {
		// Worked example: resetLogin sets the count to 1. The first failure raises it to 2 and
		// waits 2^2×15 = 60 s. The second failure raises it to 3 and waits 120 s. The third
		// failure raises it to 4, which fails the check below, so no further retry is scheduled.
		this.loginRetryCount++;
		if (this.loginRetryCount <= 3) {
			// Delay 2^n * 15 seconds, at most one hour
			int delay = (int) Math.pow(2, this.loginRetryCount) * 15;
			delay = Math.min(delay, 3600);
			if (delay > 3600) {
				Log.i(TAG, "Login progress failed too many times, stop trying.");
			} else {
				if (Constants.DEBUG) {
					Log.e(TAG, "background login times " + this.loginRetryCount
							+ " and delay " + delay + " s");
				}
				handler.postDelayed(retryLoginTask, delay * 1000);
			}
		}
	}

	/**
	 * Makes a token or guest login without the dialog. backgroundMode true replaces
	 * backgroundLoginCallback and starts watching connectivity; false adds the callback to
	 * pendingLoginCallbacks. eventKey 2 asks for a "logined" error when the user is already
	 * authorized.
	 */
	final void backgroundLogin(PluginResultHandler callback, boolean backgroundMode,
			int eventKey) {
		if (backgroundMode) {
			this.backgroundLoginCallback = callback;
			registNetworkReceiver();
		} else {
			// Record callbacks, will callback after background login/register
			// success
			synchronized (loginLock) {
				if (callback != null) {
					pendingLoginCallbacks.add(callback);
				}
			}
		}

		// With a user already present, the just-queued callback is taken back off the list and
		// answered immediately.
		if (authorized) {
			// If already logged in, answer with the user now
			Log.i(TAG, "Ignore background logging, user logged in already, ignoring.");
			synchronized (loginLock) {
				pendingLoginCallbacks.remove(callback);
			}
			// error_code 20000 with msg "logined" goes only to eventKey 2 callers; other
			// non-background callers get the current user.
			if (callback != null && 2 == eventKey) {
				JSONObject error = new JSONObject();
				try {
					error.put("error_code", 20000);
					error.put("msg", "logined");
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error));
			} else if (callback != null && !backgroundMode) {
				callback.onHandlePluginResult(PluginResult.success(user));
			}
		} else if (loginInProgress) {
			// The refusal goes to pendingLoginCallback, the caller of the last dialog login, not
			// to the callback passed in. A callback queued above still gets its result when the
			// running attempt finishes.
			Log.i(TAG, "Ignore background logging, a login process is already there.");
			if (pendingLoginCallback != null) {
				PluginResult result = new PluginResult(PluginResult.Status.ERROR);
				pendingLoginCallback.onHandlePluginResult(result);
			}
			return;
		} else {
			// Now login /register in process
			notifyLoginProcessStatus(true);

			// A saved token means the account is fetched with that token, from the cache when
			// allowed; without one, a guest account is requested.
			String token_key = this.userHelper.getToken();
			String token_secret = this.userHelper.getTokenSecret();
			if (token_key != null && token_secret != null) {
				// Save token, and set ready flag to true
				SdkEnvironment environment = SdkEnvironment.getInstance();
				environment.put("access_token", token_key);
				environment.put("token_secret", token_secret);
				environment.put("is_token_ready", Boolean.valueOf(true));
				environment.commit();
				// Goes through accountInfoCallback, so the result ends in
				// onBackgroundLoginFinished or onBackgroundLoginFailed.
				this.getAccountInfo(this.accountInfoCallback, true);
			} else {
				// No saved token, request a guest login
				GuestLoginApi api = new GuestLoginApi();
				// backgroundMode is passed on so the guest callback knows which kind of caller
				// started the attempt.
				BackgroundGuestLoginCallback requestDoneCallback = new BackgroundGuestLoginCallback(this, backgroundMode);
				api.requestGuestLogin(this.getApplicationContext(), requestDoneCallback);
			}
		}
	}

	/**
	 * Account information callback
	 */
	AccountInfoCallback accountInfoCallback = new AccountInfoCallback() {

		@Override
		public void onSuccess(Account account) {
			// Routes fetches started by backgroundLogin into the shared success and failure
			// handling.
			onBackgroundLoginFinished(account);
		}

		@Override
		public void onFailure(ServerError error) {
			onBackgroundLoginFailed(error);
		}
	};

	/**
	 * Clears the login state, schedules the next retry, then fails every queued caller with the
	 * error's toString text. The network receiver registered earlier stays in place.
	 */
	final void onBackgroundLoginFailed(ServerError error) {
		// Close prompt dialog if any
		closeLoadingBar();

		// Set value and notify
		authorized = false;
		notifyLoginProcessStatus(false);

		// Schedule a retry
		retryBgLogin();

		// Notify and clear the pending callbacks
		synchronized (loginLock) {
			for (PluginResultHandler callback : pendingLoginCallbacks) {
				callback.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, error
						.toString()));
			}
			pendingLoginCallbacks.clear();
		}
	}

	/**
	 * Reads from the private "dgc_basic_config" preferences file and returns null when the key is
	 * absent.
	 */
	public String getBasicConfigString(String key) {
		SharedPreferences preferences = context.getSharedPreferences(
				"dgc_basic_config", Context.MODE_PRIVATE);
		return preferences.getString(key, null);
	}

	/**
	 * 快速注册与登陆
	 */
	public static final class LoginRequest {
		/**
		 * loginWay is a code number; username and password must be non-null for ledouLoginAction,
		 * which calls equals on both.
		 */
		public int loginWay;
		public String username;
		public String password;
		public TokenListener callback;
	}

	/**
	 * Logs in with an account name and password through the account-login API, with the result
	 * going to LedouLoginRequestCallback.
	 */
	public void ledouLoginAction(final LoginRequest request) {
		// When the name matches the last login and the password is the masked placeholder, the
		// saved token is reused through loginDirectly, so no password is sent.
		if (request.username.equals(userHelper.getLastLoginNickname())
				&& request.password.equals("******")) {
			loginDirectly(new LedouAccountInfoCallback(this, request));
		} else {
			ApiRequest loginRequest = RequestFactory
					.create(getApplicationContext(), RequestFactory.API_ACCOUNT_LOGIN);
			loginRequest.addParam("login_name", request.username);
			loginRequest.addParam("login_password", request.password);
			loginRequest.setCallback(new LedouLoginRequestCallback(this, request));

			loginRequest.execute();
		}
	}

	/**
	 * Registers and logs in, in one step, on the HttpApi executor, with "1" as the login-way value
	 * given to AccountRegisterTask.
	 */
	public void quicklyLogin(final LoginRequest request) {
		String username = request.username;
		String password = request.password;
		QuickLoginCallback requestDoneCallback = new QuickLoginCallback(this, request);
		HttpApi.getExecutor().execute(
				new AccountRegisterTask(this, "1", username, password,
						requestDoneCallback));
	}

	/**
	 * Stores the token a login plugin returned, then fetches the account again.
	 */
	public void onPluginTokenGot(String token, String secret) {
		// Save login token and secret
		this.saveToken(token, secret);

		// Request account information
		AccountInfoCallback cb = new PluginTokenAccountInfoCallback(this);
		boolean waiting = true;
		boolean useCache = false;
		// useCache false forces a request, so the account for the new token is never taken from
		// the cached response of an earlier one.
		this.getAccountInfo(cb, waiting, useCache);
	}

	/**
	 * Codes passed to onResult: 1 success, -1 failure, 2 cancelled by the user.
	 */
	public interface TokenListener {
		int LOGIN_RESULT_OK = 1;
		int LOGIN_RESULT_FAILED = -1;
		int LOGIN_RESULT_CANCEL = 2;

		void onResult(int code, String message);
	}

	/**
	 * Extra info passed by the caller of login
	 */
	String extraInfo = "";

	/**
	 * Callback of the current login
	 */
	PluginResultHandler pendingLoginCallback = null;

	/**
	 * A new user sends only the register event; a returning user sends a session start plus the
	 * player-login tracking. Any exception, such as a non-numeric player id, is swallowed so
	 * tracking cannot break the login.
	 */
	final void setTrackEvent(Account account, boolean isNewUser) {
		try {
			Player p = account.player;
			Integer id = Integer.valueOf(p.id);
			if (isNewUser) {
				CalbeDexAPI.onRegisterEvent(id);
			} else {
				CalbeDexAPI.onSessionStartEvent(id);
				onPlayerLoginTrack(account.player.id, account.game.id);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same task as quicklyLogin, but with a null login-way value and a RegisterCallback for the
	 * result.
	 */
	public void register(final LoginRequest request) {
		String username = request.username;
		String password = request.password;
		RegisterCallback requestDoneCallback = new RegisterCallback(this, request);
		HttpApi.getExecutor().execute(
				new AccountRegisterTask(this, null, username, password,
						requestDoneCallback));
	}

	private void registerUser(String username, String password,
			String loginWay, boolean backgroundMode,
			RequestCallback callback) {
		HttpApi.getExecutor().execute(
				new AccountRegisterTask(this, loginWay, username, password, callback));
	}

	/**
	 * Request basic account information, from the cache when allowed
	 */
	private void getAccountInfo(AccountInfoCallback callback, boolean backgroundMode, boolean useCache) {
		// A cached "account/basic_info" response is used only when the sns_domain config is not
		// "true" (case-insensitive) and the cache is non-empty. The callback is then called right
		// away on the calling thread.
		if (useCache) {
			String cached = ResponseCache.getInstance().get("account/basic_info");
			// Use the cached account unless the SNS domain is enabled
			if (!"true".equalsIgnoreCase(SdkEnvironment.getInstance()
					.getConfigValue("sns_domain"))
					&& cached != null && cached.length() != 0) {
				// The cached JSON is read into an Account with Gson; no request is made in this
				// case.
				Account account = new Gson().fromJson(cached, Account.class);
				if (callback != null) {
					callback.onSuccess(account);
				}
				return;
			}
		}
		// Otherwise AccountInfoTask fetches the account on the HttpApi executor and reports to the
		// callback.
		HttpApi.getExecutor().execute(new AccountInfoTask(this, backgroundMode, callback));
	}

	/**
	 * Request basic account information after registering by Internet
	 */
	public void getAccountInfo(final AccountInfoCallback callback, boolean backgroundMode) {
		// Always allows the cache; use the three-argument form to force a request.
		getAccountInfo(callback, backgroundMode, true);
	}

	/**
	 * Account information received
	 */
	final void onGetAccountInfoSuccess(Account account) {
		// Get player
		onUserGot(account);
		Player player = account.player;

		// Once the account is stored, the caller's extraInfo is reported for this player, and
		// ExtraInfoCallback continues the login.
		ExtraInfoReporter.report(account.player.id, extraInfo,
				new ExtraInfoCallback(this, player));
	}

	/**
	 * Use the saved token and secret, then call api server to get user
	 * information.
	 * 
	 * @param callback
	 */
	public void loginDirectly(AccountInfoCallback callback) {
		if (Constants.DEBUG) {
			Log.i(TAG, "loginDirectly");
		}
		// Both values must be saved. If either is missing, the callback fails with code -1 and the
		// localized unmatched_username_pwd text, and no request is made.
		String token = userHelper.getToken();
		String secret = userHelper.getTokenSecret();
		if (token != null && secret != null) {
			SdkEnvironment environment = SdkEnvironment.getInstance();
			environment.put("access_token", token);
			environment.put("token_secret", secret);
			environment.put("is_token_ready", Boolean.valueOf(true));
			environment.commit();
			if (Constants.DEBUG) {
				Log.d(TAG, "token and secret loaded");
			}
			getAccountInfo(callback, true);
		} else {
			ServerError err = new ServerError();
			err.err_code = -1;
			err.err_detail = this.getString("unmatched_username_pwd");
			if (callback != null) {
				callback.onFailure(err);
			}
		}
	}

	/**
	 * Stores the general token and secret. Both loginDirectly and backgroundLogin read them back
	 * through userHelper.
	 */
	public void saveToken(String token, String secret) {
		// Save login credentials to reuse when relogging
		userHelper.saveToken(token, secret);

		// Save token, and set ready flag to true
		SdkEnvironment environment = SdkEnvironment.getInstance();
		environment.put("access_token", token);
		environment.put("token_secret", secret);
		environment.put("is_token_ready", Boolean.valueOf(true));
		environment.commit();
	}

	/**
	 * Get current activity context
	 * 
	 * @return Activity Context
	 */
	public Activity getActivity() {
		// Null when no login has stored an Activity, or when the Activity has been collected.
		return activityRef == null ? null : activityRef.get();
	}

	public Account getAccount() {
		return account;
	}

	@Override
	public String getString(String key) {
		return resources.getString(key);
	}

	@Override
	public Drawable getDrawable(String key) {
		return resources.getDrawable(key);
	}

	@Override
	public Object getExtendValue(String key) {
		// Keys are matched exactly. An unknown or empty key returns null, and so does any
		// exception, for example reading player fields before an account exists.
		try {
			if (TextUtils.isEmpty(key)) {
				return null;
			}
			if (key.equals("GID")) {
				return getAccount().game.id;
			} else if (key.equals("PID")) {
				return getAccount().player.id;
			} else if (key.equals("NICK_NAME")) {
				return getAccount().player.nickname;
			} else if (key.equals("LAST_LOGIN_NICK_NAME")) {
				return userHelper.getLastLoginNickname();
			} else if (key.equals("LAST_LOGIN_USER_ID")) {
				return userHelper.getLastLoginUserId();
			} else if ("PLAYER_PHONE_NUMBER".equals(key)) {
				return getAccount().player.phone;
			} else if ("PLAYER_UDID".equals(key)) {
				return getAccount().player.current_device_udid;
			} else if ("open_id".equals(key)) {
				return user.openID;
			}
			return null;
		} catch (Exception e) {
			return null;
		}
	}

	public UiTool getUiTool() {
		// Built lazily with the initialize context when no login call has made one with an
		// Activity.
		if (uiTool == null) {
			uiTool = new UiTool(context, this);
		}
		return uiTool;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	/**
	 * Check server is whether reachable
	 * 
	 * @return true if the server is reachable, false otherwise.
	 */
	public boolean isServerReachable() {
		// Only checks whether a network is available; no request to the server is made.
		return NetworkUtil.isNetworkAvailable(this.context);

	}

	/**
	 * 修改用户名, 新密码
	 * 
	 * @param username
	 *            新用户名
	 * @param secret
	 *            新密码
	 */
	@Override
	public void updateUser(String username, String secret,
			String oldPassword, final PluginResultHandler onAfter) {
		// Answers through onAfter with a makeResp JSON string: -2 when not logged in, -3 for a bad
		// username or secret. A null username skips the name check.
		if (!isAuthorized()) {
			Log.w(TAG, "User not logged in, ignore updateUser");
			if (onAfter != null) {
				onAfter.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, makeResp(-2,
						"not logged in", null)));
			}
		} else if (username != null
				&& !username.matches("[a-zA-Z][a-zA-Z0-9]{5,31}")) {
			if (onAfter != null) {
				onAfter.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, makeResp(-3,
						"chat_modify_username_invalid", null)));
			}
		} else if (secret.length() >= 6 && secret.length() <= 32) {
			// Make post values
			HashMap<String, String> postValues = new HashMap<String, String>();
			// Secrets of 6 to 32 characters get here; a secret outside that range takes the last
			// branch, which also answers -3 with the same message key.
			postValues.put("nickname", username);
			postValues.put("new_password", secret);
			if (!TextUtils.isEmpty(oldPassword)) {
				postValues.put("old_password", oldPassword);
			}
			// old_password is sent only when given; type is always "2".
			postValues.put("type", "2");

			// The reply goes to UpdateUserCallback together with the new username and onAfter.
			HttpApi.request(
					"POST",
					"account/update_security",
					postValues,
					4353,
					null,
					new UpdateUserCallback(this, username, onAfter));
		} else {
			if (onAfter != null) {
				onAfter.onHandlePluginResult(new PluginResult(PluginResult.Status.ERROR, makeResp(-3,
						"chat_modify_username_invalid", null)));
			}
		}
	}

	/**
	 * Returns the JSON text with error_code, msg and an optional data object; a JSONException
	 * leaves the fields added so far.
	 */
	final String makeResp(int code, String msg, JSONObject data) {
		JSONObject result = new JSONObject();
		try {
			result.put("error_code", code);
			result.put("msg", msg);
			if (data != null) {
				result.put("data", data);
			}
		} catch (JSONException e) {
		}

		return result.toString();
	}

	/**
	 * Check if current user has password set
	 * 
	 * @return true if you can update password, false otherwise.
	 */
	@Override
	public boolean hasUserPasswordSet() {
		// False whenever no login has completed, otherwise the has_password flag of the player.
		return isAuthorized() && account.player != null
				&& account.player.has_password;
	}

	/**
	 * 把用户信息写入本地磁盘，sdkFile/cache.data
	 */
	@Override
	public boolean writeUserInfoToLocalDisk(Context context, String message) {
		// Returns false without storage permission, when the file cannot be created, or on an
		// IOException; true only after the encrypted text is written and flushed.
		if (!DeviceUtil.canWriteStorage(context)) {
			return false;
		}
		File directory = new File(Constants.SDK_FILE_DIR);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		// The file name is appended directly to SDK_FILE_DIR, so that constant must end with a
		// path separator.
		String filePath = Constants.SDK_FILE_DIR + "cache.data";
		File file = new File(filePath);
		if (!file.exists()) {// 如果文件不存在，Android创建新文件
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		FileOutputStream fos = null;
		try {
			// The message is encrypted with the SDK key before it is written, and
			// readUserInfoFromLocalDisk decrypts with the same key.
			StringCipher crypto = new StringCipher(SdkEnvironment.getInstance().getEncryptKey());
			byte[] encrypted = crypto.encrypt(message).getBytes("UTF-8");
			// Opening without append truncates the file, so each write replaces the previous
			// contents.
			fos = new FileOutputStream(file);
			fos.write(encrypted);
			fos.flush();

			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
					fos = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 从本地文件中读取用户数据
	 */
	@Override
	public String readUserInfoFromLocalDisk(Context context) {
		String userInfo = null;
		// Returns null without read permission, when the file cannot be created, or on an
		// IOException.
		if (!DeviceUtil.canReadStorage(context)) {
			return userInfo;
		}
		File directory = new File(Constants.SDK_FILE_DIR);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		String filePath = Constants.SDK_FILE_DIR + "cache.data";
		File file = new File(filePath);
		// A missing file is created empty here, so the read below still runs.
		if (!file.exists()) {// 如果文件不存在，Android创建新文件
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return userInfo;
			}
		}
		FileInputStream reader = null;
		try {
			int fileLength = (int) file.length();// 获取文件长度
			reader = new FileInputStream(file);
			// 每次 read的内容
			byte[] buffer = new byte[1024];
			// 接收当前缓冲区的数据
			int hasRead = 0;
			// 创建一个字节数组流，相当于一个内存字节数组缓冲区，当向这个缓冲区写入数据时，它的容量自动增长。
			ByteArrayOutputStream sb = new ByteArrayOutputStream(fileLength);
			// Reads in 1024-byte chunks until end of stream; the output buffer starts at the file
			// length only as a size hint.
			while ((hasRead = reader.read(buffer)) != -1) {
				// 把当前buffer数组中的数据写入字节数组流
				sb.write(buffer, 0, hasRead);
			}

			// The bytes are decoded as UTF-8 before decryption, matching how they were written.
			StringCipher crypto = new StringCipher(SdkEnvironment.getInstance().getEncryptKey());
			userInfo = crypto.decrypt(sb.toString("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
					reader = null;
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
		return userInfo;
	}

	/**
	 * 注册监听网络
	 */
	private void registNetworkReceiver() {
		// Background request fail because of network errors
		// should try again when it has been connected.
		if (!networkReceiverRegistered) {
			// The flag stops a second registration while a background login is still waiting for
			// the network.
			networkReceiverRegistered = true;
			// A fresh receiver is needed after unregisterNetworkReceiver set the field to null.
			if (networkReceiver == null) {
				networkReceiver = new NetworkChangeReceiver(this);
			}

			// Now register the receiver
			getApplicationContext().registerReceiver(
					networkReceiver,
					new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

		}
	}

	/**
	 * 取消监听网络
	 */
	private void unregisterNetworkReceiver() {
		// The flag is cleared first, so a later background login can register again.
		networkReceiverRegistered = false;
		if (networkReceiver != null) {
			try {
				// Android throws when unregistering a receiver that is not registered; that
				// exception is ignored here.
				getApplicationContext().unregisterReceiver(networkReceiver);
			} catch (Exception e) {
			}
			networkReceiver = null;
		}
	}

	public void showLoadingBar(final Activity activity) {
		// A null Activity means nothing is shown; the bar is opened by a posted task.
		if (activity != null) {
			post(new ShowLoadingBarTask(this, activity));
		}
	}

	public void closeLoadingBar() {
		// Posted without an Activity check, so it can be called even when no bar is showing.
		post(new CloseLoadingBarTask(this));
	}

	/**
	 * Plain holder for one platform's app id, key, secret and ratio; nothing in this class fills
	 * it.
	 */
	public static final class PlatformInfo {
		public int platformId;
		public float ratio;
		public String appId;
		public String appKey;
		public String appSecret;
	}

	/**
	 * Result of an account fetch: onSuccess gets the parsed Account, onFailure gets the server
	 * error.
	 */
	public interface AccountInfoCallback {
		void onSuccess(Account account);

		void onFailure(ServerError error);
	}

	@Override
	public boolean isPhoneLoginSuccessd() {
		// Phone login counts as successful only when the platform-1 token equals the general
		// token; a missing token on either side gives false.
		String token_key = this.userHelper.getToken();
		String mobile_key = this.userHelper.getPlatformToken(1);
		if (mobile_key == null || token_key == null) {
			return false;
		}
		return (mobile_key.equals(token_key));
	}

	@Override
	public void login(Activity activity, int wayOfLogin, Map<String, Object> params,
			final UserInterface.LoginListener callBack) {
		// Kept in fields so the anonymous listener and logout can use them; a second call replaces
		// the previous listener.
		loginListener = callBack;
		loginPlatform = wayOfLogin;
		PluginManager manager = PluginManager.getInstance(null);
		new LoginPlatforms();
		// The plugin class comes from LoginPlatforms for this login-way code.
		LoginPlugin loginPlugin = (LoginPlugin) manager.getPlugin(LoginPlatforms
				.getPluginClassName(wayOfLogin));
		loginPlugin.login(activity, wayOfLogin, params, new UserInterface.LoginListener() {

			@Override
			public void onError(int errorCode, String errorMsg) {
				authorized = false;
				if (null != loginListener) {
					loginListener.onError(errorCode, errorMsg);
				}

			}

			@Override
			public void onComplete(Object result) {

				// A successful result must be a Map with String token_key and token_secret and an
				// Integer login_platform; otherwise the casts throw.
				Map resultMap = (Map) result;
				String token_key = (String) resultMap.get("token_key");
				String token_secret = (String) resultMap.get("token_secret");
				final int loginPlatform = (Integer) resultMap.get("login_platform");
				// The token is stored under the platform the plugin reported, which can differ
				// from wayOfLogin, before the account is fetched.
				saveToken(loginPlatform, token_key, token_secret);
				// Login succeeded, get account information.
				getAccountInfo(loginPlatform, resultMap,
						new AccountInfoCallback() {
							@Override
							public void onSuccess(final Account account) {
								onGetAccountSuccess(loginPlatform, account, loginListener);
							}

							@Override
							public void onFailure(ServerError error) {
								// Failure also runs the background failure path, which schedules a
								// retry and fails any queued background callers, before the
								// listener is told.
								onBackgroundLoginFailed(error);
								loginListener.onError(error.err_code, error.toString());
							}
						});

			}

			@Override
			public void onCancel() {
				// Cancelling clears authorized even if a previous login had set it.
				authorized = false;
				if (null != loginListener) {
					loginListener.onCancel();
				}
			}
		});
	}

	/**
	 * Listener of the latest platform or guest login, read by the inner callbacks.
	 */
	UserInterface.LoginListener loginListener;
	/**
	 * -1 means no platform login is active; logout resets it to -1.
	 */
	private int loginPlatform = -1;

	public void getAccountInfo(int wayOfLogin, Map<String, Object> params,
			final AccountInfoCallback callback) {
		// The account is fetched by PlatformAccountInfoTask on the HttpApi executor and reported
		// to the callback.
		HttpApi.getExecutor().execute(new PlatformAccountInfoTask(this, callback));
	}

	final void onGetAccountSuccess(int loginPlatform, Account account, UserInterface.LoginListener callBack) {
		// Stores the account and last-login record and sends tracking, but does not post
		// AccountGotTask. The login is finished by PlatformExtraInfoCallback after extraInfo is
		// reported.
		Player player = account.player;
		// 保存游戏帐号
		this.account = account;
		userHelper.saveLastLogin(player.nickname, player.id);
		onPlayerLoginTrack(account.player.id, account.game.id);
		CalbeDexAPI.onSessionStartEvent(Integer.valueOf(player.id));
		ExtraInfoReporter.report(account.player.id, extraInfo,
				new PlatformExtraInfoCallback(this, player, loginPlatform, callBack));
	}

	@Override
	public void guestLogin(final Activity activity, Map<String, Object> params,
			final UserInterface.LoginListener loginCallback) {
		loginListener = loginCallback;
		String token_key = this.userHelper.getToken();
		String token_secret = this.userHelper.getTokenSecret();
		// The same token check as backgroundLogin. The result goes to the guest callbacks, which
		// get the listener, not to the background handlers.
		if (token_key != null && token_secret != null) {
			// Save token, and set ready flag to true
			SdkEnvironment environment = SdkEnvironment.getInstance();
			environment.put("access_token", token_key);
			environment.put("token_secret", token_secret);
			environment.put("is_token_ready", Boolean.valueOf(true));
			environment.commit();
			getAccountInfo(new GuestAccountInfoCallback(this, loginCallback),
					true);
		} else {
			// No saved token, request a guest login
			GuestLoginApi api = new GuestLoginApi();
			// GuestLoginCallback receives the listener, so the outcome of the guest request
			// reaches the caller.
			GuestLoginCallback requestDoneCallback = new GuestLoginCallback(this, loginCallback);
			api.requestGuestLogin(this.getApplicationContext(), requestDoneCallback);
		}

	}

	@Override
	public void logout(Activity activity) {
		new LoginPlatforms();
		// The platform is reset before delegating, so it is cleared even if the plugin's logout
		// throws. An empty class name skips the plugin call.
		String className = LoginPlatforms.getPluginClassName(loginPlatform);
		loginPlatform = -1;
		if (!TextUtils.isEmpty(className)) {
			((LoginPlugin) PluginManager.getInstance(null).getPlugin(className)).logout(activity);
		}
	}
}
