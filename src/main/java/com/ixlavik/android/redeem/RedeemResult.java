/*
 * The nested Product is itself a BaseBean holding only the identifier; both fields keep their
 * defaults until set.
 */
package com.ixlavik.android.redeem;

import com.s1.lib.internal.BaseBean;

/**
 * The server's answer to an activated promotion code: the kind of promotion and the product it
 * gives.
 */
public class RedeemResult extends BaseBean {
	public int promotion_type;
	public Product product;

	public static class Product extends BaseBean {
		public String identifier;
	}
}
