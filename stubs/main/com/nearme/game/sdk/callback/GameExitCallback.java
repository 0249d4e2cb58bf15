/*
 * Stand-in for the Oppo game-centre SDK: told when the player confirms the SDK's exit dialog.
 */
package com.nearme.game.sdk.callback;

public interface GameExitCallback {
    void exitGame();
}
