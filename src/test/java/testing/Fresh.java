/*
 * Before each test, waits up to ten seconds for the HTTP executor to have no active tasks, then
 * resets every listed static field by reflection, objects to null and primitives to their default.
 * Classes missing from the classpath are skipped, and any other failure stops the test with
 * IllegalStateException. Tests call singletons first in setUp, before setting server URLs, because
 * it nulls those too.
 */
package testing;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

import com.s1.lib.internal.HttpApi;

/**
 * Robolectric keeps static fields between tests of one run while each test gets a new
 * application: the SDKs' singletons are cleared before each test.
 */
public final class Fresh {

    /**
     * Each row is a class name and a static field name, and a class appears once per field. An
     * instance field here fails, since set with a null target throws and is rethrown.
     */
    private static final String[][] SINGLETONS = {
            {"com.s1.lib.internal.SdkEnvironment", "instance"},
            {"com.s1.lib.plugin.PluginManager", "instance"},
            {"com.ixlavik.lib.internal.PropertyReader", "instance"},
            {"com.ixlavik.lib.internal.PluginConfig", "instance"},
            {"com.s1.lib.config.ServerConfig", "BASE_URL"},
            {"com.ixlavik.android.Ixlavik", "framework"},
            {"com.ixlavik.android.redeem.RedeemPlugin", "instance"},
            {"com.ixlavik.android.standard.StandardPlugin", "instance"},
            {"com.dornero.android.weixin.WeixinAuth", "instance"},
            {"com.dornero.android.weixin.WeixinPlugin", "resultHandler"},
            {"com.calbedex.v2.config.SDKConfig", "OFFICIAL_SERVER_URL"},
            {"com.calbedex.track.CalbeDexAPI", "serverUrl"},
            {"com.dornero.android.Skynet", "settings"},
            {"com.dornero.android.user.frame.UserPlugin", "instance"},
            {"com.dornero.android.user.frame.LoginPluginConfig", "instance"},
            {"com.dornero.android.activity.v3.EventReporter", "instance"},
            {"com.nearme.game.sdk.GameCenterSDK", "instance"},
            {"com.nearme.game.sdk.GameCenterSDK", "pays"},
            {"com.nearme.game.sdk.GameCenterSDK", "lastPay"},
            {"com.gionee.game.offlinesdk.GamePlatform", "instance"},
            {"com.gionee.game.offlinesdk.GamePlatform", "pays"},
            {"com.gionee.game.offlinesdk.GamePlatform", "lastOrder"},
            {"com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi", "pays"},
            {"com.dornero.android.wandoujia.WanDouJia", "wandouGamesApi"},
            {"com.ixlavik.android.wechat.WechatPayPlugin", "instance"},
            {"com.ixlavik.android.wechat.WechatPayPlugin", "wxApi"},
            {"com.ixlavik.android.wechat.WechatPayPlugin", "registered"},
            {"com.ixlavik.android.wechat.WechatPayPlugin", "payState"},
            {"com.ixlavik.android.wechat.WechatPayPlugin", "callbackToGame"},
    };

    private Fresh() {
    }

    public static void singletons() {
        // Requests an earlier test left running end first, so none reaches this test's server.
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpApi.getExecutor();
        // After ten seconds it goes on even if requests are still running.
        long end = System.currentTimeMillis() + 10000;
        while (requests.getActiveCount() > 0 && System.currentTimeMillis() < end) {
            // Checks again every 20 ms.
            LockSupport.parkNanos(20000000L);
        }
        for (String[] field : SINGLETONS) {
            try {
                // getDeclaredField only finds fields the class itself declares, not inherited
                // ones.
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                // primitives back to their default (false, 0)
                f.set(null, f.getType().isPrimitive() ? Array.get(Array.newInstance(f.getType(), 1), 0) : null);
            } catch (ClassNotFoundException e) {
                // not in this build
            } catch (Exception e) {
                // A field that is missing, final or of the wrong kind ends the test here, rather
                // than leaving stale state behind.
                throw new IllegalStateException(e);
            }
        }
    }
}
