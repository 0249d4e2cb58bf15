/*
 * A Cmcc payment channel that also reports whether its own login succeeded.
 */
package com.ixlavik.lib.plugin.interfaces;

/**
 * China Mobile's online billing, which needs its own login.
 */
public interface CmccOnlinePaymentInterface extends CmccPaymentInterface {
    boolean isCmOnlineLoginSuccess();
}
