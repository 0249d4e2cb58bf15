/*
 * Holds the latest ItemVo. setValue replaces it, and the ItemFlow event sends its fields.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.ItemVo;

/**
 * The last item flow.
 */
public final class ItemFlowHandler {

    private static ItemVo value;

    private ItemFlowHandler() {
    }

    public static void setValue(ItemVo v) {
        value = v;
    }

    public static ItemVo getValue() {
        return value;
    }
}
