/*
 * A bean decoded from the config's payment_methods or passed at registration. choose reads
 * isEnabled, methodId, needNetworkFilter and priority.
 */
package com.ixlavik.lib.bean;

/**
 * A way to pay: the plugin that pays, its method id and priority, and how the framework treats it.
 */
public class PaymentMethod {
    public int methodId;
    public String pluginName;
    public String description;
    public String methodLabelStringId;
    /**
     * Higher wins in choose, and on a tie the earlier method stays.
     */
    public int priority;
    public long flag;
    public boolean isEnabled;
    public boolean addIfNoMethods;
    public boolean needCreateOrderFromServer;
    public boolean needNetworkFilter;
}
