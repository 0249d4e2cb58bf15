/*
 * No-op defaults for both share overloads; neither sends anything nor invokes the callback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginCallback;

import java.util.HashMap;

/**
 * A subclass overrides the overload it needs; the callback-free one gives the caller no result.
 */
public abstract class QQAbstract extends Plugin implements QQShareInterface {

    @Override
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareMsg) {
    }

    @Override
    public void sendQQShareMessage(Activity activity, HashMap<String, Object> shareMsg, PluginCallback userCallback) {
    }

}
