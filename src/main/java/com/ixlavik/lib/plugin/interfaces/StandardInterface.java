/*
 * Contract of the general-purpose plugin: queries the game uses to decide what to offer, calls
 * that open SDK screens, and two actions, exit and feedback, whose outcome comes back through a
 * PluginResultHandler.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;

/**
 * What every game gets from the payment SDK: exit dialog, sound switch, more games and pages.
 */
public interface StandardInterface extends BasePluginInterface {
    boolean isSoundEnabled();

    void showExit(Activity activity, PluginResultHandler handler);

    boolean isMoreGameEnabled();

    void showMoreGames();

    void showGuidePage();

    void showAboutPage();

    void showFeedbackPage();

    void postFeedback(String title, String content, PluginResultHandler handler);

    boolean isOperaterVersion();
}
