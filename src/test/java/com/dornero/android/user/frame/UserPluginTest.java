/*
 * Drives the user plugin under Robolectric against a StandInServer that serves the account and
 * analytics endpoints. Each test resets singletons, points the SDK's base and tracking URLs at
 * that server, boots the SDK and fetches the plugin by the name "user". Answers arrive on other
 * threads, so every check first waits with Settle.until on the shared told list and then requires
 * exactly one entry. The class fills that list itself as a LoginListener, or the plugin fills it
 * through told::add. Login dialogs are reached through plugin.loginViews, and their widgets are
 * found by view tag.
 */
package com.dornero.android.user.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.Skynet;
import com.dornero.android.user.frame.bean.LoginPluginInfo;
import com.dornero.android.user.frame.ui.LoginDialog;
import com.s1.lib.config.Constants;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AccountEndpoints;
import standin.AnalyticsEndpoints;
import standin.PlatformLoginPlugin;
import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class UserPluginTest implements UserInterface.LoginListener {

    private StandInServer server;
    private AccountEndpoints accounts;
    private AnalyticsEndpoints analytics;
    private Application app;
    private Activity activity;
    private UserPlugin plugin;
    /**
     * Synchronized because callbacks add to it from request threads while the test thread polls
     * and removes. Every helper expects it to hold one answer at a time.
     */
    private final List<Object> told = Collections.synchronizedList(new ArrayList<Object>());

    @Before
    public void setUp() throws Exception {
        // Runs first so that state a previous test left in singletons does not leak into this one.
        Fresh.singletons();
        server = new StandInServer();
        accounts = AccountEndpoints.install(server);
        analytics = AnalyticsEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        CalbeDexAPI.serverUrl = server.url() + "track";
        // Putting null empties the cached account/basic_info answer. The guest test repeats this
        // after stopping the server, so the next login has to fail instead of being answered from
        // the cache.
        ResponseCache.getInstance().put("account/basic_info", null);
        app = RuntimeEnvironment.getApplication();
        // The plugin is only fetched after the SDK has started, hence this order; the cast fails
        // if "user" maps to another type.
        Skynet.onApplicationCreate(app);
        plugin = (UserPlugin) PluginManager.getInstance(app).getPlugin("user");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Errors and cancels are recorded as strings and completions as the raw object, so told()
     * results can be compared directly.
     */
    @Override public void onError(int errorCode, String errorMessage) { told.add("error " + errorMessage); }
    @Override public void onComplete(Object obj) { told.add(obj); }
    @Override public void onCancel() { told.add("cancel"); }

    /** What the call told its callback, once. */
    private Object told() throws InterruptedException {
        // Waits for the first answer and then fails if a second one arrived too, which catches a
        // callback that fires twice.
        Settle.until(() -> !told.isEmpty());
        assertEquals(1, told.size());
        return told.remove(0);
    }

    /** The callback was told the user of this account of the server. */
    private void loggedIn(int account) throws InterruptedException {
        PluginResult result = (PluginResult) told();
        assertEquals(PluginResult.Status.OK, result.getStatus());
        // Compares the returned User's id with the id of the server account at that index, so
        // loggedIn(0) means the first account created in the test.
        assertEquals(account(account), ((UserPlugin.User) result.getData()).userID);
    }

    private String account(int index) {
        return accounts.accounts.get(index).id;
    }

    private LoginDialog dialog() throws InterruptedException {
        // With LOGING_WAYS_OTHER and an extra string, login opens the dialog. The first test shows
        // that the extra ends up as the account's extraInfo.
        plugin.login(activity, "extra", UserInterface.LoginWay.LOGING_WAYS_OTHER, told::add);
        // The dialog appears asynchronously in loginViews; index 0 assumes only one is open at a
        // time.
        Settle.until(() -> !plugin.loginViews.isEmpty());
        return plugin.loginViews.get(0);
    }

    private static View view(LoginDialog dialog, String tag) {
        return dialog.getWindow().getDecorView().findViewWithTag(tag);
    }

    private static void submit(LoginDialog dialog, String name, String password, String button) {
        ((EditText) view(dialog, "name")).setText(name);
        ((EditText) view(dialog, "password")).setText(password);
        // The button tag chooses the action: register, login or quick_login.
        view(dialog, button).performClick();
    }

    @Test
    public void theLoginDialogRegistersLogsInAndShowsWhatTheServerRefused() throws Exception {
        LoginDialog dialog = dialog();
        // Registering player1 creates the first account and signs it in, storing the typed name as
        // nickname and "extra" as extraInfo.
        submit(dialog, "player1", "secret1", "register");
        loggedIn(0);
        assertEquals("player1 extra", accounts.accounts.get(0).nickname + " " + accounts.accounts.get(0).extraInfo);
        // Dismissal and the analytics track come after the callback, so both are awaited before
        // the welcome toast and the register event with the new account's pid are checked.
        Settle.until(() -> !dialog.isShowing() && !analytics.tracks.isEmpty());
        assertFalse(dialog.isShowing());
        assertEquals("Welcome, player1", ShadowToast.getTextOfLatestToast());
        assertEquals("register " + account(0), analytics.tracks.get(0).get("event") + " " + analytics.tracks.get(0).get("pid"));

        LoginDialog again = dialog();
        // The reopened dialog is pre-filled with the last name and shows the saved password masked
        // as six asterisks.
        assertEquals("player1 ******", ((TextView) view(again, "name")).getText() + " " + ((TextView) view(again, "password")).getText());
        submit(again, "player1", "wrong1", "login");
        // A wrong password keeps the dialog open, shows the server's refusal in the error view and
        // tells the callback nothing.
        Settle.until(() -> view(again, "error").getVisibility() == View.VISIBLE);
        assertEquals("wrong name or password", ((TextView) view(again, "error")).getText().toString());
        assertTrue(again.isShowing() && told.isEmpty());
        // Submitting the masked placeholder unchanged still logs in, so the placeholder stands for
        // the saved password.
        submit(again, "player1", "******", "login");
        loggedIn(0);
        submit(dialog(), "player1", "secret1", "login");
        loggedIn(0);

        // Quick login with a new name creates a second account (index 1); with an existing name it
        // signs that account in.
        submit(dialog(), "player2", "secret2", "quick_login");
        loggedIn(1);
        submit(dialog(), "player1", "secret1", "quick_login");
        loggedIn(0);
        // Registering a taken name is refused inside the dialog; cancelling then reports CANCEL,
        // and no third account exists.
        submit(dialog(), "player1", "secret1", "register");
        Settle.until(() -> view(plugin.loginViews.get(0), "error").getVisibility() == View.VISIBLE);
        plugin.loginViews.get(0).cancel();
        assertEquals(PluginResult.Status.CANCEL, ((PluginResult) told()).getStatus());
        assertEquals(2, accounts.accounts.size());
    }

    @Test
    public void switchAccountSignsInWithTheOnlyPluginOrOffersAllInTheDialog() throws Exception {
        // With the single configured login plugin, switch account signs in directly, opens no
        // dialog and reuses account 0.
        plugin.login(activity, null, UserInterface.LoginMode.SWITCH_ACCOUNT, told::add);
        loggedIn(0);
        assertTrue(plugin.loginViews.isEmpty());

        LoginPluginInfo other = new LoginPluginInfo();
        other.className = PlatformLoginPlugin.class.getName();
        other.loginWay = UserInterface.LoginWay.LOGING_WAYS_OTHER.getCode();
        // Adding a second login plugin to the live config makes switch account open the dialog
        // offering a choice.
        LoginPluginConfig.getInstance(app).getLoginPlugins().add(other);
        plugin.login(activity, null, UserInterface.LoginMode.SWITCH_ACCOUNT, told::add);
        Settle.until(() -> !plugin.loginViews.isEmpty());
        LoginDialog dialog = plugin.loginViews.get(0);
        int buttons = 0;
        // Settle.views collects the decor view's descendants, and exactly two of them must carry
        // the added plugin's class name as their tag.
        for (View view : Settle.views(dialog.getWindow().getDecorView(), new ArrayList<View>())) {
            buttons += other.className.equals(view.getTag()) ? 1 : 0;
        }
        assertEquals(2, buttons);
        // Clicking that option signs in through PlatformLoginPlugin, which answers with account 0
        // and closes the dialog.
        view(dialog, other.className).performClick();
        loggedIn(0);
        Settle.until(() -> !dialog.isShowing());
        assertFalse(dialog.isShowing());

        // The QIHOO way also signs in without a dialog, and nothing in this test created a second
        // account.
        plugin.login(activity, null, UserInterface.LoginWay.LOGING_WAYS_QIHOO, told::add);
        loggedIn(0);
        assertEquals(1, accounts.accounts.size());
    }

    @Test
    public void guestAndPlatformLoginsCompleteWithTheirPlayerAndLogoutSignsOut() throws Exception {
        // Guest login completes with a map holding the first account, platform 0 and the nickname
        // guest1.
        plugin.guestLogin(activity, null, this);
        Map<?, ?> guest = (Map<?, ?>) told();
        assertEquals(account(0) + " 0 guest1", guest.get("user_id") + " " + guest.get("login_platform") + " " + plugin.getExtendValue(UserInterface.NICK_NAME));

        // Platform 32 creates the second account. Its id appears as user_id, PID and the Skynet
        // user's id, with GID 1001 and last nickname player2.
        plugin.login(activity, 32, new HashMap<String, Object>(), this);
        Map<?, ?> platform = (Map<?, ?>) told();
        assertEquals(account(1) + " 32 " + account(1) + " 1001 player2 " + account(1), platform.get("user_id") + " "
                + platform.get("login_platform") + " " + plugin.getExtendValue(UserInterface.PID) + " "
                + plugin.getExtendValue(UserInterface.GID) + " " + plugin.getExtendValue(UserInterface.LAST_LOGIN_NICK_NAME)
                + " " + ((UserPlugin.User) plugin.getSkynetUser().getData()).userID);
        // The platform plugin is registered under its class name; logging out of the user plugin
        // must sign it out too.
        PlatformLoginPlugin standIn = (PlatformLoginPlugin) PluginManager.getInstance(app).getPlugin(PlatformLoginPlugin.class.getName());
        assertTrue(standIn.signedIn);
        plugin.logout(activity);
        assertFalse(standIn.signedIn);

        // With the server stopped and the cached answer dropped, guest login can only fail, and
        // the failure arrives through onError as an "error " string.
        server.stop();
        ResponseCache.getInstance().put("account/basic_info", null);
        plugin.guestLogin(activity, null, this);
        assertTrue(((String) told()).startsWith("error "));
    }

    @Test
    public void updateUserChecksTheLoginAndNameThenReportsTheNewName() throws Exception {
        // Before any login, updateUser answers with error_code -2 in its message JSON.
        plugin.updateUser("player9", "secret9", null, told::add);
        assertEquals(-2, new JSONObject(((PluginResult) told()).getMessage()).getInt("error_code"));
        plugin.login(activity, null, UserInterface.LoginMode.BACKGROUND_LOGIN_FROM_INIT, told::add);
        loggedIn(0);
        // a background login of a logged-in player answers with that player
        plugin.login(activity, null, UserInterface.LoginMode.BACKGROUND_LOGIN, told::add);
        loggedIn(0);
        // The account made by background login has no password set yet.
        assertFalse(plugin.hasUserPasswordSet());

        // A name that starts with a digit is rejected with error_code -3.
        plugin.updateUser("9lives", "secret9", null, told::add);
        assertEquals(-3, new JSONObject(((PluginResult) told()).getMessage()).getInt("error_code"));
        // A valid name updates the server account and the plugin's nick and last nick, and from
        // then on hasUserPasswordSet is true.
        plugin.updateUser("player9", "secret9", null, told::add);
        PluginResult result = (PluginResult) told();
        assertEquals(PluginResult.Status.OK, result.getStatus());
        assertEquals("player9", new JSONObject(result.getMessage()).getJSONObject("data").getString("nickname"));
        assertEquals("player9 player9 player9 true", plugin.getExtendValue(UserInterface.NICK_NAME) + " "
                + plugin.getExtendValue(UserInterface.LAST_LOGIN_NICK_NAME) + " " + accounts.accounts.get(0).nickname
                + " " + plugin.hasUserPasswordSet());
    }

    @Test
    public void userInfoIsWrittenEncipheredAndReadBack() throws Exception {
        // Without mounted external storage and the storage permissions, the write reports false.
        assertFalse(plugin.writeUserInfoToLocalDisk(app, "{\"nick\":\"a\"}"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertTrue(plugin.writeUserInfoToLocalDisk(app, "{\"nick\":\"a\"}"));
        // The file under Constants.SDK_FILE_DIR must not contain the plain text, yet reading it
        // back gives the original JSON.
        assertFalse(new String(Files.readAllBytes(new File(Constants.SDK_FILE_DIR, "cache.data").toPath())).contains("nick"));
        assertEquals("{\"nick\":\"a\"}", plugin.readUserInfoFromLocalDisk(app));
    }
}
