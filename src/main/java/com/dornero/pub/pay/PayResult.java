/*
 * Every field is final and set once by the constructor.
 */
package com.dornero.pub.pay;

/**
 * The end of a channel payment: a code of IxlavikConst, its message, the product and the method.
 */
public class PayResult {
    public final int code;
    public final String msg;
    public final String productName;
    public final int methodType;
    public final int methodId;

    public PayResult(int code, String msg, String productName, int methodType, int methodId) {
        this.code = code;
        this.msg = msg;
        this.productName = productName;
        this.methodType = methodType;
        this.methodId = methodId;
    }

    @Override
    public String toString() {
        // Shows the code, message, product and method id, but leaves out methodType.
        return "PayResult{code=" + code + ", msg=" + msg + ", product=" + productName + ", method=" + methodId + "}";
    }
}
