/*
 * Stand-in for the WeChat app behind the WeChat SDK. It is "installed" when the package
 * com.tencent.mm is on the device. A request sent to it is kept in sent and answered as WeChat does:
 * it opens the app's result activity (<package>.wxapi.WXPayEntryActivity for payments,
 * <package>.wxapi.WXEntryActivity for the rest), whose handleIntent hands the answer to the app.
 * Payments answer ERR_USER_CANCEL (unpaid) and other requests ERR_OK, unless a test sets answer.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StandInWXAPI implements IWXAPI {

    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    /** The pay-by-WeChat command. */
    public static final int TYPE_PAY = 5;
    /** The API level WeChat reports once installed. */
    public static final int SUPPORTED_API = 0x22000001;

    /** Every request sent, oldest first. */
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();
    /** The error code of the next answers; null answers as described above. */
    public static Integer answer;

    private static final Map<String, BaseResp> pending = new HashMap<String, BaseResp>();
    private static int next;

    private final Context context;
    private final String appId;

    StandInWXAPI(Context context, String appId) {
        this.context = context.getApplicationContext();
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        // The appId argument is ignored here and nothing is registered, unlike the real SDK, which
        // registers the given id with WeChat. This handle's own appId is the one put into each
        // answer's intent.
        return isWXAppInstalled();
    }

    @Override
    public boolean isWXAppInstalled() {
        try {
            context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public int getWXAppSupportAPI() {
        return isWXAppInstalled() ? SUPPORTED_API : 0;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!isWXAppInstalled()) {
            return false;
        }
        synchronized (StandInWXAPI.class) {
            sent.add(req);
            int code = answer != null ? answer
                    : req.getType() == TYPE_PAY ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
            BaseResp resp = req.respond(code);
            resp.transaction = req.transaction;
            String id = String.valueOf(++next);
            pending.put(id, resp);
            String pkg = context.getPackageName();
            String result = pkg + (req.getType() == TYPE_PAY ? ".wxapi.WXPayEntryActivity" : ".wxapi.WXEntryActivity");
            Intent intent = new Intent().setComponent(new ComponentName(pkg, result))
                    .putExtra("_wxapi_resp_id", id).putExtra("_wxapi_app_id", appId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        BaseResp resp;
        synchronized (StandInWXAPI.class) {
            resp = intent == null ? null : pending.remove(intent.getStringExtra("_wxapi_resp_id"));
        }
        if (resp == null) {
            return false;
        }
        handler.onResp(resp);
        return true;
    }
}
