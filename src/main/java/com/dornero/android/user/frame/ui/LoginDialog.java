/*
 * Builds its whole view in code: a close button, a title, name and password fields, a hidden error
 * line, three request buttons and one button per login plugin. A request button turns the fields
 * into a LoginRequest whose listener is this dialog and passes it to the Callback. A plugin button
 * calls that LoginPlugin directly, and its answer goes to resultHandler. Results return through
 * onResult, which changes the views only inside plugin.post. Closing the dialog in any way tells
 * the Callback first.
 */
package com.dornero.android.user.frame.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dornero.android.user.frame.UserPlugin;
import com.dornero.android.user.frame.bean.LoginPluginInfo;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.LoginPlugin;

import java.util.List;

/**
 * The SDK's own login: a name and password to log in, register or quick login, and a button for
 * each configured login plugin. The last player's name is filled in with a masked password, which
 * logs in with the kept token. Views are tagged by their role.
 */
public class LoginDialog extends Dialog implements UserPlugin.TokenListener {

	/**
	 * Values of LoginRequest.loginWay. The dialog callback reads them to choose register, quick
	 * login or plain login.
	 */
	public static final int WAY_LOGIN = 1;
	public static final int WAY_REGISTER = 2;
	public static final int WAY_QUICK = 3;

	/**
	 * What the dialog asks of the user plugin.
	 */
	public interface Callback {
		void onLoginRequest(UserPlugin.LoginRequest request);

		void onCancel();
	}

	private final UserPlugin plugin;
	private final Callback callback;
	private final EditText name;
	private final EditText password;
	private final TextView error;

	public LoginDialog(final Activity activity, List<LoginPluginInfo> loginPlugins, UserPlugin plugin,
			final PluginResultHandler resultHandler, Callback callback) {
		super(activity);
		this.plugin = plugin;
		this.callback = callback;
		// Android requires this call before setContentView, which comes at the end of the
		// constructor.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setBackgroundColor(Color.WHITE);
		// setPadding takes pixels, not dp.
		content.setPadding(24, 24, 24, 24);

		ImageButton close = new ImageButton(activity);
		close.setImageDrawable(plugin.getDrawable("close.png"));
		// The tags name each view's role, so findViewWithTag can find it.
		close.setTag("close");
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		content.addView(close, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		TextView title = new TextView(activity);
		title.setText(plugin.getString("login_title"));
		title.setTextColor(Color.BLACK);
		content.addView(title);

		name = new EditText(activity);
		name.setHint(plugin.getString("username_hint"));
		name.setTag("name");
		password = new EditText(activity);
		password.setHint(plugin.getString("password_hint"));
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setTag("password");
		String lastName = plugin.getUserHelper().getLastLoginNickname();
		// The name is filled only when both a last nickname and a token are saved. The mask is
		// then the field's real content, so a request sent unchanged carries "******" as its
		// password.
		if (lastName != null && plugin.getUserHelper().getToken() != null) {
			name.setText(lastName);
			password.setText("******");
		}
		content.addView(name);
		content.addView(password);
		error = new TextView(activity);
		error.setTextColor(Color.RED);
		error.setTag("error");
		error.setVisibility(View.GONE);
		content.addView(error);

		// The buttons appear in this order, and each button's tag is the same string key as its
		// label.
		addRequestButton(content, "login", WAY_LOGIN);
		addRequestButton(content, "register", WAY_REGISTER);
		addRequestButton(content, "quick_login", WAY_QUICK);
		// One button per plugin, in u_list order. Its tag is the plugin's class name, which
		// PluginManager also uses to look the plugin up.
		for (final LoginPluginInfo info : loginPlugins) {
			Button button = new Button(activity);
			button.setText(info.name);
			button.setTag(info.className);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The plugin is looked up on every click, and the cast needs the named plugin
					// to be a LoginPlugin.
					LoginPlugin loginPlugin = (LoginPlugin) PluginManager.getInstance(activity).getPlugin(info.className);
					loginPlugin.login(activity, LoginDialog.this.plugin.getExtraInfo(), resultHandler);
				}
			});
			content.addView(button);
		}
		setContentView(content);
	}

	private void addRequestButton(LinearLayout content, String key, final int loginWay) {
		Button button = new Button(getContext());
		button.setText(plugin.getString(key));
		button.setTag(key);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last error is hidden before each new request.
				error.setVisibility(View.GONE);
				UserPlugin.LoginRequest request = new UserPlugin.LoginRequest();
				request.loginWay = loginWay;
				// The fields are read at click time. An empty field gives an empty string, not
				// null.
				request.username = name.getText().toString();
				request.password = password.getText().toString();
				request.callback = LoginDialog.this;
				callback.onLoginRequest(request);
			}
		});
		content.addView(button);
	}

	/**
	 * The answer of a request, on any thread: OK closes the dialog, a failure shows its message.
	 */
	@Override
	public void onResult(final int code, final String message) {
		// The view changes run through plugin.post, not on the thread that delivered the result.
		plugin.post(new Runnable() {
			@Override
			public void run() {
				if (code == LOGIN_RESULT_OK) {
					dismiss();
				} else if (code == LOGIN_RESULT_FAILED) {
					error.setText(message);
					error.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	@Override
	public void cancel() {
		// onCancel runs before the dialog closes. Android's back key on a dialog also comes
		// through cancel, so that path reaches the Callback as well.
		callback.onCancel();
		super.cancel();
	}
}
