/*
 * Stand-in for a third-party sign-in platform's login plugin (the Qihoo login way 32 of "u_list",
 * and the platform logins of UserPlugin.login(activity, type, params, listener)); the platform's
 * SDK is not here. It answers a plain signed-in user of this device: the token key and secret the
 * platform gives and the login platform. The stand-in server takes a "platform-" token it has not
 * seen as that platform's new player.
 */
package standin;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.leisure.interfaces.LoginAbstract;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;
import com.s1.lib.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

public class PlatformLoginPlugin extends LoginAbstract {

    /** Whether a user is signed in on the platform; logout signs out. */
    public boolean signedIn;

    @Override
    protected void onInitialize(Context context) {
    }

    @Override
    public void login(Activity activity, String extraInfo, PluginResultHandler callback) {
        callback.onHandlePluginResult(PluginResult.success(signIn(UserInterface.LoginWay.LOGING_WAYS_QIHOO.getCode())));
    }

    @Override
    public void login(Activity activity, int loginType, Map<String, Object> data, UserInterface.LoginListener listener) {
        listener.onComplete(signIn(loginType));
    }

    @Override
    public void logout(Activity activity) {
        signedIn = false;
    }

    private Map<String, Object> signIn(int platform) {
        signedIn = true;
        String user = DeviceUtil.getUdid(getApplicationContext());
        Map<String, Object> token = new HashMap<String, Object>();
        token.put("token_key", "platform-" + platform + "-" + user);
        token.put("token_secret", "secret-" + user);
        token.put("login_platform", platform);
        return token;
    }
}
