/*
 * Holds one static call that creates the plugin manager as a side effect. It reads the cache's
 * application context, so the cache must be initialized first.
 */
package com.ixlavik.android.wechat;

import com.ixlavik.lib.internal.IxlavikCache;
import com.s1.lib.plugin.PluginManager;

/**
 * Readies the way back from WeChat before an order is made: WechatAbstract finds the pay plugin
 * through the plugin manager without a context, so the manager must exist by then.
 */
final class WechatPayHelper {

    private WechatPayHelper() {
    }

    static void prepare() {
        PluginManager.getInstance(IxlavikCache.get().getApplicationContext());
    }
}
