/*
 * Holds the latest MoneyVo. setValue replaces it, and the MoneyFlow event sends its fields.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.MoneyVo;

/**
 * The last money flow.
 */
public final class MoneyFlowHandler {

    private static MoneyVo value;

    private MoneyFlowHandler() {
    }

    public static void setValue(MoneyVo v) {
        value = v;
    }

    public static MoneyVo getValue() {
        return value;
    }
}
