/*
 * Keeps the player object of the latest enter-game event until it is overwritten. AssembleHandler
 * reads it for EnterCompletedFlow.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RequestVo;

/**
 * The player of the last enter-game event.
 */
public final class EnterCompletedFlowHandler {

    private static RequestVo value;

    private EnterCompletedFlowHandler() {
    }

    public static void setValue(RequestVo v) {
        value = v;
    }

    public static RequestVo getValue() {
        return value;
    }
}
