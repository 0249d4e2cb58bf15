package testing;

import java.lang.reflect.Field;

/**
 * Robolectric keeps static fields between tests of one run while each test gets a new
 * application: the SDKs' singletons are cleared before each test.
 */
public final class Fresh {

    private static final String[][] SINGLETONS = {
            {"com.s1.lib.internal.SdkEnvironment", "instance"},
            {"com.s1.lib.plugin.PluginManager", "instance"},
            {"com.ixlavik.lib.internal.PropertyReader", "instance"},
            {"com.ixlavik.lib.internal.PluginConfig", "instance"},
            {"com.s1.lib.config.ServerConfig", "BASE_URL"},
            {"com.nearme.game.sdk.GameCenterSDK", "instance"},
            {"com.nearme.game.sdk.GameCenterSDK", "pays"},
            {"com.nearme.game.sdk.GameCenterSDK", "lastPay"},
            {"com.gionee.game.offlinesdk.GamePlatform", "instance"},
            {"com.gionee.game.offlinesdk.GamePlatform", "pays"},
            {"com.gionee.game.offlinesdk.GamePlatform", "lastOrder"},
            {"com.wandoujia.mariosdk.plugin.api.api.WandouGamesApi", "pays"},
            {"com.dornero.android.wandoujia.WanDouJia", "wandouGamesApi"},
    };

    private Fresh() {
    }

    public static void singletons() {
        for (String[] field : SINGLETONS) {
            try {
                Field f = Class.forName(field[0]).getDeclaredField(field[1]);
                f.setAccessible(true);
                f.set(null, null);
            } catch (ClassNotFoundException e) {
                // not in this build
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
