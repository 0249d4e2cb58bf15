/*
 * Holds the latest ItemMoneyVo. setValue replaces it, and the ItemMoneyFlow event sends its
 * fields.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemMoneyVo;

/**
 * The last item-money flow.
 */
public final class ItemMoneyFlowHandler {

    private static ItemMoneyVo value;

    private ItemMoneyFlowHandler() {
    }

    public static void setValue(ItemMoneyVo v) {
        value = v;
    }

    public static ItemMoneyVo getValue() {
        return value;
    }
}
