/*
 * Holds the latest PlayerExpVo until it is overwritten. AssembleHandler reads it to build the
 * PlayerExpFlow event.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.PlayerExpVo;

/**
 * The last player experience flow.
 */
public final class PlayerExpFlowHandler {

    private static PlayerExpVo value;

    private PlayerExpFlowHandler() {
    }

    public static void setValue(PlayerExpVo v) {
        value = v;
    }

    public static PlayerExpVo getValue() {
        return value;
    }
}
