/*
 * Stand-in for the Oppo game-centre SDK: the settings init is given.
 */
package com.nearme.game.sdk.common.model.biz;

public class GameCenterSettings {
    public final boolean debug;
    public final String appKey;
    public final String appSecret;
    public final boolean singleGame;
    public final boolean portrait;

    public GameCenterSettings(boolean debug, String appKey, String appSecret, boolean singleGame, boolean portrait) {
        this.debug = debug;
        this.appKey = appKey;
        this.appSecret = appSecret;
        this.singleGame = singleGame;
        this.portrait = portrait;
    }
}
