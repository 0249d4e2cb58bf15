/*
 * Keeps the player of the latest registration until it is replaced. AssembleHandler reads it for
 * the PlayerRegister event.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/**
 * The player of the last register event.
 */
public final class PlayerRegisterHandler {

    private static RequestVo value;

    private PlayerRegisterHandler() {
    }

    public static void setValue(RequestVo v) {
        value = v;
    }

    public static RequestVo getValue() {
        return value;
    }
}
