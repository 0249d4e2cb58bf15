/*
 * Stand-in for the WeChat SDK: the sign-in request and WeChat's answer. The stand-in WeChat app
 * signs in a plain user: an accepted request is answered with a new one-time code, which the app's
 * server exchanges for the user's tokens.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.UUID;

public final class SendAuth {

    public static final int TYPE = 1;

    private SendAuth() {
    }

    public static class Req extends BaseReq {
        public String scope;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public BaseResp respond(int errCode) {
            Resp resp = new Resp();
            resp.errCode = errCode;
            if (errCode == BaseResp.ErrCode.ERR_OK) {
                resp.code = UUID.randomUUID().toString();
            }
            return resp;
        }
    }

    public static class Resp extends BaseResp {
        public String code;

        @Override
        public int getType() {
            return TYPE;
        }
    }
}
