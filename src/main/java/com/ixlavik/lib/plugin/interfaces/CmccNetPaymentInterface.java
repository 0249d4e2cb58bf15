package com.ixlavik.lib.plugin.interfaces;

/**
 * China Mobile's network game billing.
 */
public interface CmccNetPaymentInterface extends CmccPaymentInterface {
}
