/*
 * Builds the two objects a LoginDialog is given. resultHandler passes login plugin answers to
 * SwitchAccountLoginCallback. dialogCallback wraps each request's listener and routes the request
 * by its loginWay. The dialog field is not set in this class; onCancel removes whatever it holds
 * from plugin.loginViews.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.ui.LoginDialog;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Joins a login dialog to the plugin: its account requests go to the plugin's login, register and
 * quick login with the loading bar shown meanwhile, a login plugin's answer logs in its user, and
 * closing it cancels the login.
 */
final class LoginViewHelper {
	LoginDialog dialog;
	final PluginResultHandler resultHandler;
	final LoginDialog.Callback dialogCallback;

	LoginViewHelper(final UserPlugin plugin) {
		this.resultHandler = new SwitchAccountLoginCallback(plugin);
		this.dialogCallback = new LoginDialog.Callback() {
			@Override
			public void onLoginRequest(UserPlugin.LoginRequest request) {
				// The dialog's own listener is wrapped so that the loading bar shown below is
				// closed before every result, whether OK or failed.
				final UserPlugin.TokenListener shown = request.callback;
				request.callback = new UserPlugin.TokenListener() {
					@Override
					public void onResult(int code, String message) {
						plugin.closeLoadingBar();
						shown.onResult(code, message);
					}
				};
				plugin.showLoadingBar(plugin.getActivity());
				// Any way other than register or quick, WAY_LOGIN included, goes to
				// ledouLoginAction.
				if (request.loginWay == LoginDialog.WAY_REGISTER) {
					plugin.register(request);
				} else if (request.loginWay == LoginDialog.WAY_QUICK) {
					plugin.quicklyLogin(request);
				} else {
					plugin.ledouLoginAction(request);
				}
			}

			@Override
			public void onCancel() {
				plugin.loginViews.remove(dialog);
				// The pending callback is told CANCEL once and then cleared, so a later cancel
				// reports nothing.
				if (plugin.pendingLoginCallback != null) {
					plugin.pendingLoginCallback.onHandlePluginResult(new PluginResult(PluginResult.Status.CANCEL));
					plugin.pendingLoginCallback = null;
				}
			}
		};
	}
}
