/*
 * Keeps the player given to the latest logout until it is replaced. AssembleHandler reads it for
 * PlayerLogout.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/**
 * The player of the last logout event.
 */
public final class PlayerLogoutHandler {

    private static RequestVo value;

    private PlayerLogoutHandler() {
    }

    public static void setValue(RequestVo v) {
        value = v;
    }

    public static RequestVo getValue() {
        return value;
    }
}
