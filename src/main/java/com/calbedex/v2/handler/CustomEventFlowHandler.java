/*
 * Holds one custom event object. setValue overwrites it, and AssembleHandler reads it when
 * building CustomEventFlow.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.CustomEventVo;

/**
 * The last custom event.
 */
public final class CustomEventFlowHandler {

    private static CustomEventVo value;

    private CustomEventFlowHandler() {
    }

    public static void setValue(CustomEventVo v) {
        value = v;
    }

    public static CustomEventVo getValue() {
        return value;
    }
}
