/*
 * Holds the latest RoleVo. setValue replaces it, and the RoleFlow event sends its fields.
 */
package com.calbedex.v2.handler;

import com.calbedex.v2.vo.RoleVo;

/**
 * The last role flow.
 */
public final class RoleFlowHandler {

    private static RoleVo value;

    private RoleFlowHandler() {
    }

    public static void setValue(RoleVo v) {
        value = v;
    }

    public static RoleVo getValue() {
        return value;
    }
}
