/*
 * Provides no-op defaults for StandardInterface so a subclass overrides only the features it has.
 * Every boolean query reports false, turning off sound, more games and the operator version, and
 * the show and feedback methods do nothing.
 */
package com.ixlavik.lib.plugin.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

public abstract class StandardAbstract extends Plugin implements StandardInterface {

    @Override
    public boolean isSoundEnabled() {
        return false;
    }

    @Override
    public void showExit(Activity activity, PluginResultHandler handler) {

    }

    @Override
    public boolean isMoreGameEnabled() {
        return false;
    }

    @Override
    public void showMoreGames() {

    }

    @Override
    public void showGuidePage() {

    }

    @Override
    public void showAboutPage() {

    }

    @Override
    public void showFeedbackPage() {

    }

    @Override
    public void postFeedback(String title, String content, PluginResultHandler handler) {

    }

    @Override
    public boolean isOperaterVersion() {
        return false;
    }
}
