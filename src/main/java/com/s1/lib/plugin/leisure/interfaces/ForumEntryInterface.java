/*
 * Single call taking a Context and a PluginCallback; results come back through the callback.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.content.Context;

import com.s1.lib.plugin.PluginCallback;

public interface ForumEntryInterface {

    /**
     * 进入论坛接口
     */
    public void enterForum(Context context, PluginCallback userCallback);

}
