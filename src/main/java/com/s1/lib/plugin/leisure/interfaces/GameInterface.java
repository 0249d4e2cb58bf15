/*
 * Declares the game-facing plugin calls. There are switches the game can query and pages it can
 * open. The exit, feedback and game-data calls answer through a PluginCallback, and saveGameData
 * takes one user's save as raw bytes.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface GameInterface extends PluginInterface {
    boolean isSoundEnabled();

    boolean isMoreGameEnabled();

    void showMoreGames();

    void showGuidePage();

    void showAboutPage();

    void showFeedbackPage();

    boolean isOperaterVersion();

    void showExit(Activity activity, PluginCallback userCallback);

    void postFeedback(String message, String extension, PluginCallback userCallback);

    void saveGameData(String user, byte[] dataStream, PluginCallback userCallback);

    void downloadGameData(String url, PluginCallback userCallback);
}
