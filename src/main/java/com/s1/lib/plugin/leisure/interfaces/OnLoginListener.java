/*
 * Receives the UserInterface of the user who has just signed in.
 */
package com.s1.lib.plugin.leisure.interfaces;

/**
 * Plugins that act once the user has logged in.
 */
public interface OnLoginListener {
    void onUserLoggedIn(UserInterface user);
}
