/*
 * A bean of strings only: id is the server's order, and the other fields are the pre-order values,
 * sign included.
 */
package com.ixlavik.android.wechat.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The order the server creates for a WeChat payment, with the pre-order WeChat pays.
 */
public class Payment extends BaseBean {
    public String id;
    public String appid;
    public String partnerid;
    public String prepayid;
    public String noncestr;
    public String timestamp;
    public String packagevalue;
    public String sign;
}
