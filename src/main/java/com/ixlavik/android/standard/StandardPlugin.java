/*
 * Provides the standard plugin as one shared instance, covering the exit dialog, the more-games
 * link, the sound setting and the operator-version check. onInitialize loads the plugin's string
 * resources, so getString works only after it has run. The more-games, sound and operator checks
 * each read the cached "pay" config, lowercase it and branch on its value. showMoreGames relies on
 * isMoreGameEnabled to filter those values first. showExit hands its work to a main-thread
 * Handler.
 */
package com.ixlavik.android.standard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixlavik.lib.config.DebugConfig;
import com.ixlavik.lib.internal.IxlavikCache;
import com.ixlavik.lib.internal.PluginConfig;
import com.s1.lib.internal.ResourceManager;
import com.s1.lib.plugin.PluginResultHandler;
import com.ixlavik.lib.plugin.interfaces.StandardAbstract;

import java.lang.reflect.Method;

public class StandardPlugin extends StandardAbstract {
    private static final String TAG = "GamePlugin";
    private static StandardPlugin instance;
    PluginConfig config = null;
    private ResourceManager resourceManager;
    /**
     * Bound to the main looper so ShowExitTask runs on the UI thread whatever thread calls
     * showExit.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private StandardPlugin() {
    }

    public static StandardPlugin getInstance() {
        if (instance == null) {
            instance = new StandardPlugin();
        }
        return instance;
    }

    @Override
    protected void onInitialize(Context context) {
        config = PluginConfig.getInstance(context);
        resourceManager = new ResourceManager(context);
        resourceManager.addStringPath("ixlavik/standard", "string", "values.xml");
        resourceManager.commit();
    }

    public String getString(String key) {
        return resourceManager.getString(key);
    }

    @Override
    public void showExit(final Activity activity, final PluginResultHandler resultHandler) {
        handler.post(new ShowExitTask(this, activity, resultHandler));
    }

    @Override
    public boolean isMoreGameEnabled() {
        // Lowercasing makes the match case-insensitive, so "CM" matches "cm"; a null "pay" value
        // throws NullPointerException here.
        String payType = IxlavikCache.get().getConfig("pay").toLowerCase();
        if (payType.equals("cm") || payType.equals("ct") || payType.equals("cm_net")) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void showMoreGames() {
        if (!isMoreGameEnabled()) {
            Log.e(TAG, "isMoreGameEnabled = false");
            return;
        }
        String payType = IxlavikCache.get().getConfig("pay").toLowerCase();
        // isMoreGameEnabled has already limited payType to cm, cm_net or ct, so one of the first
        // two branches sets uri before it is parsed.
        String uri = null;
        if (payType.equals("cm") || payType.equals("cm_net")) {
            uri = "http://g.10086.cn/a/?utm=pl3";

        } else if (payType.equals("ct")) {
            uri = "http://wapgame.189.cn/";

        } else if (payType.equals("cu")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        // NEW_TASK is needed because the activity is started from getApplicationContext() rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        instance.getApplicationContext().startActivity(intent);
    }

    @Override
    public boolean isSoundEnabled() {
        String payType = IxlavikCache.get().getConfig("pay").toLowerCase();
        if (payType.equals("cm") || payType.equals("cm_net")) {
            // Looked up by reflection so this class does not need the billing library at compile
            // time; any failure, such as a missing class or method, reports sound as enabled.
            try {
                Class<?> gameInterface = Class.forName("cn.cmgame.billing.api.GameInterface");
                Method isMusicEnabled = gameInterface.getDeclaredMethod("isMusicEnabled");
                return (Boolean) isMusicEnabled.invoke(null);
            } catch (Exception e) {
                if (DebugConfig.DEBUG) {
                    e.printStackTrace();
                }
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean isOperaterVersion() {
        String payType = IxlavikCache.get().getConfig("pay").toLowerCase();
        // Unlike isMoreGameEnabled, "cu" also counts here.
        if (payType.equals("cm") || payType.equals("cm_net") || payType.equals("ct") || payType.equals("cu")) {
            return true;
        }
        return false;
    }
}
