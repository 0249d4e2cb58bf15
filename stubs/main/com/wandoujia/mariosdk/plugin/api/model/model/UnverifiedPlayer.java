/*
 * Stand-in for the Wandoujia games SDK: the signed-in player, not yet verified by the game's
 * server.
 */
package com.wandoujia.mariosdk.plugin.api.model.model;

public class UnverifiedPlayer {
    public final String id;
    public final String nick;

    public UnverifiedPlayer(String id, String nick) {
        this.id = id;
        this.nick = nick;
    }
}
