/*
 * Exercises the WeChat plugin under Robolectric. Shares and logins go through StandInWXAPI, which
 * records each request in its static sent list and answers with the code set in its static answer
 * field. Template, reward and token calls are served by WeixinEndpoints on a StandInServer.
 * answerWeChat completes a share or login by opening the WXEntryActivity intent the plugin started
 * as a WeixinShareAbstract activity and then idling the main looper. Results collect in
 * Results.got and are awaited by count, because answers and reward broadcasts follow network
 * calls.
 */
package com.dornero.android.weixin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.SdkEnvironment;
import com.s1.lib.plugin.PluginCallback;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.util.LocalStorage;
import com.s1.lib.util.StringCipher;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.StandInWXAPI;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;
import standin.WeixinEndpoints;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class WeixinPluginTest {

    static class Results implements PluginCallback {
        /**
         * Results are appended in arrival order; awaitResult(n) reads the nth one.
         */
        final List<PluginResult> got = new ArrayList<PluginResult>();

        @Override
        public void onHandlePluginResult(PluginResult result) {
            got.add(result);
        }
    }

    private Application app;
    private StandInServer server;
    private WeixinEndpoints endpoints;
    private WeixinPlugin plugin;
    private final Results results = new Results();

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        app = RuntimeEnvironment.getApplication();
        server = new StandInServer();
        endpoints = WeixinEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        // Installing a package under WeChat's package name makes WeChat present on the device for
        // the plugin.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = StandInWXAPI.WECHAT_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wechat);
        // sent and answer are static, so they are reset here and in tearDown to keep tests
        // independent.
        StandInWXAPI.sent.clear();
        StandInWXAPI.answer = null;
        plugin = (WeixinPlugin) PluginManager.getInstance(app).getPlugin("weixin");
    }

    @After
    public void tearDown() {
        server.stop();
        StandInWXAPI.answer = null;
    }

    private static HashMap<String, Object> map(Object... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        // Reads the arguments as key, value pairs. An odd count throws on pairs[i + 1], and a
        // non-String key fails the cast.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Idles the main looper until the condition holds. */
    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling plus a 10 ms sleep, roughly five seconds, before the final
        // assertion reports a timeout.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    /** Plays WeChat's result activity with the intent WeChat started. */
    private void answerWeChat() throws Exception {
        // Each call consumes one launch. With none pending, getNextStartedActivity returns null
        // and the next line throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getPackageName() + ".wxapi.WXEntryActivity", started.getComponent().getClassName());
        // Building the activity with that intent runs its onCreate, and idling then runs whatever
        // it posted to the main looper.
        Robolectric.buildActivity(WeixinShareAbstract.class, started).create();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private PluginResult awaitResult(final int count) throws Exception {
        await(() -> results.got.size() >= count);
        // count is 1-based: the result returned is the count-th one, once at least that many have
        // arrived.
        return results.got.get(count - 1);
    }

    private int rewards() {
        int n = 0;
        // a copy: the reward is broadcast from the request's thread while the test counts
        for (Object sent : shadowOf(app).getBroadcastIntents().toArray()) {
            Intent intent = (Intent) sent;
            if (intent != null && WeixinPlugin.ACTION_SHARE_REWARD.equals(intent.getAction())) {
                // Adds up the number extras rather than counting broadcasts, so one broadcast
                // carrying 2 counts as 2.
                n += intent.getIntExtra("number", 0);
            }
        }
        return n;
    }

    private SendMessageToWX.Req sentShare(int index) {
        return (SendMessageToWX.Req) StandInWXAPI.sent.get(index);
    }

    @Test
    public void textAndWebPageSharesReachWeChatAndEarnTheReward() throws Exception {
        // share_type 1 maps to the chat session scene; share_type 2, below, maps to the timeline.
        plugin.sendWeixinMessage(WeixinPlugin.MSG_TYPE_TEXT, map("share_type", 1, "text", "hello"), results);
        SendMessageToWX.Req text = sentShare(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, text.scene);
        assertEquals("hello", ((WXTextObject) text.message.mediaObject).text);
        answerWeChat();
        PluginResult first = awaitResult(1);
        assertEquals(PluginResult.Status.OK, first.getStatus());
        assertEquals(WeixinPlugin.resources.getString("weixin_share_status_success"), first.getMessage());

        // This overload reads msg_type from the map instead of taking it as an argument.
        plugin.sendWeixinMessage(map("msg_type", 2, "share_type", 2, "title", "T", "desc", "D",
                "web_url", "http://game/page"), results);
        SendMessageToWX.Req page = sentShare(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, page.scene);
        assertEquals("T", page.message.title);
        assertEquals("D", page.message.description);
        assertEquals("http://game/page", ((WXWebpageObject) page.message.mediaObject).webpageUrl);
        answerWeChat();
        assertEquals(PluginResult.Status.OK, awaitResult(2).getStatus());
        // Each successful share makes one weixin/share_reward request, so two shares add up to 2
        // in the reward broadcasts.
        await(() -> rewards() == 2);
        assertEquals(2, server.requests("weixin/share_reward").size());
    }

    @Test
    public void cancelledShareReportsErrorWithTheCancelText() throws Exception {
        // With WeChat answering user cancel, the result is ERROR with the cancel text and no
        // reward is requested.
        StandInWXAPI.answer = BaseResp.ErrCode.ERR_USER_CANCEL;
        plugin.sendWeixinMessage(WeixinPlugin.MSG_TYPE_TEXT, map("text", "hello"), results);
        answerWeChat();
        PluginResult result = awaitResult(1);
        assertEquals(PluginResult.Status.ERROR, result.getStatus());
        assertEquals(WeixinPlugin.resources.getString("weixin_share_status_cancel"), result.getMessage());
        assertTrue(server.requests("weixin/share_reward").isEmpty());
    }

    @Test
    public void templateShareFillsTheTemplateAndAddsTheUrlParams() throws Exception {
        // Template 2 is fetched with the app id, and its title, filled-in description and URL come
        // from the server. The URL params are appended encoded, so the space in "4 2" becomes %20.
        plugin.shareTemplate(2, map("name", "Ann"), map("uid", "4 2"), results);
        // No answerWeChat here: only the outgoing request is checked, which waits on the template
        // fetch.
        await(() -> !StandInWXAPI.sent.isEmpty());
        SendMessageToWX.Req req = sentShare(0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("Mortar", req.message.title);
        assertEquals("Ann invites you", req.message.description);
        assertEquals(server.url() + "share/session?from=app&uid=4%202",
                ((WXMusicObject) req.message.mediaObject).musicUrl);
        assertNotNull(req.message.thumbData);
        assertEquals("wx_test_app_id", server.requests("weixin/template").get(0).param("appid"));
    }

    @Test
    public void loginReturnsTheTokensAndKeepsThemEnciphered() throws Exception {
        // Login sends a SendAuth request; once WeChat answers, the result carries an access token
        // that the server maps to this open id.
        plugin.login(null, "weixin", results);
        assertTrue(StandInWXAPI.sent.get(0) instanceof SendAuth.Req);
        answerWeChat();
        PluginResult result = awaitResult(1);
        assertEquals(PluginResult.Status.OK, result.getStatus());
        JSONObject json = new JSONObject(result.getMessage());
        String token = json.getString("access_token");
        assertEquals("openid_wx_test_app_id", endpoints.accessTokens.get(token));
        assertEquals("openid_wx_test_app_id", json.getString("open_id"));
        // The token is kept under this LocalStorage key only in enciphered form, and the SDK's
        // cipher key deciphers it.
        String saved = LocalStorage.get("user_wx_wx_login_access_token");
        assertNotEquals(token, saved);
        assertEquals(token, new StringCipher(SdkEnvironment.getInstance().getCipherKey()).decrypt(saved));

        // the saved refresh token gets a new access token without asking WeChat
        plugin.getWeixinLoginAccessToken(results);
        String renewed = new JSONObject(awaitResult(2).getMessage()).getString("access_token");
        assertNotEquals(token, renewed);
        assertTrue(endpoints.accessTokens.containsKey(renewed));
        // sent still holds a single request, so the renewal never went back to WeChat.
        assertEquals(1, StandInWXAPI.sent.size());
    }

    @Test
    public void tokenErrorReportsFailure() throws Exception {
        // Stores an enciphered refresh token the server does not know, so the renewal is refused
        // and reported with the login failure text.
        LocalStorage.save("user_wx_wx_logi_refresh_token",
                new StringCipher(SdkEnvironment.getInstance().getCipherKey()).encrypt("unknown"));
        plugin.getWeixinLoginAccessToken(results);
        PluginResult result = awaitResult(1);
        assertEquals(PluginResult.Status.ERROR, result.getStatus());
        assertEquals(WeixinAuth.getString("weixin_login_status_failure"), result.getMessage());
    }

    @Test
    public void webPageWithContentIsSharedAfterLoginWithTheOpenId() throws Exception {
        // A webpage share with content first runs a login, answered by the first answerWeChat. It
        // then sends the share as the second request, with the open id appended to the URL.
        plugin.sendWeixinMessage(WeixinPlugin.MSG_TYPE_WEBPAGE, "come play",
                map("web_url", "http://game/invite?from=1"), results);
        answerWeChat();
        await(() -> StandInWXAPI.sent.size() == 2);
        SendMessageToWX.Req req = sentShare(1);
        assertEquals("http://game/invite?from=1&openid=openid_wx_test_app_id",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("come play", req.message.description);
        answerWeChat();
        assertEquals(PluginResult.Status.OK, awaitResult(1).getStatus());
    }

    @Test
    public void shareRewardCountsThreeADayAndRestartsTheNextDay() {
        WeixinShareRewardCallback callback = new WeixinShareRewardCallback(plugin);
        // Five successes spread over 86399 seconds give only three rewards. One at day + 86400
        // counts toward the next day and gives a fourth.
        long day = 1700000000L;
        for (long time : new long[] {day, day + 60, day + 120, day + 180, day + 86399}) {
            // The server reply is fed straight to onSuccess with only result.time, so no network
            // is involved.
            callback.onSuccess("{\"result\":{\"time\":" + time + "}}");
        }
        assertEquals(3, rewards());
        callback.onSuccess("{\"result\":{\"time\":" + (day + 86400) + "}}");
        assertEquals(4, rewards());
    }
}
