/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk): a request an app sends to WeChat. WeChat itself
 * is not rebuilt; the stand-in API (StandInWXAPI) answers each request with its response type.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    public abstract int getType();

    /**
     * The answer WeChat gives to this request, with the given error code.
     */
    public abstract BaseResp respond(int errCode);
}
