/*
 * Keeps the player given to the latest login until it is replaced. AssembleHandler reads it for
 * PlayerLogin.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/**
 * The player of the last login event.
 */
public final class PlayerLoginHandler {

    private static RequestVo value;

    private PlayerLoginHandler() {
    }

    public static void setValue(RequestVo v) {
        value = v;
    }

    public static RequestVo getValue() {
        return value;
    }
}
