/*
 * Holds the latest RoundVo. setValue replaces it, and the RoundFlow event sends its fields.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoundVo;

/**
 * The last round (battle) flow.
 */
public final class RoundFlowHandler {

    private static RoundVo value;

    private RoundFlowHandler() {
    }

    public static void setValue(RoundVo v) {
        value = v;
    }

    public static RoundVo getValue() {
        return value;
    }
}
