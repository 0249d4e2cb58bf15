/*
 * Holds the latest SnsVo. setValue replaces it, and the SnsFlow event sends its fields.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.SnsVo;

/**
 * The last social flow.
 */
public final class SnsFlowHandler {

    private static SnsVo value;

    private SnsFlowHandler() {
    }

    public static void setValue(SnsVo v) {
        value = v;
    }

    public static SnsVo getValue() {
        return value;
    }
}
