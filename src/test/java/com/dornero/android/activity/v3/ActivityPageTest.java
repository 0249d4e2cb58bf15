/*
 * Tests the activity pages. An activity plugin opens a server-listed page in a dialog's WebView,
 * and the page's ConmonJsV2 bridge takes JSON actions. The bridge answers by loading javascript:
 * URLs that call the page's callback functions. setUp serves three activities from a StandInServer
 * (7 a lottery, 8 a gift box with stock 0, 9 a recharge with onPutAwards prizes), starts the
 * application and registers PagePay as payment method 90. Because the WebView runs no script,
 * await() steps the main looper and records each new javascript: URL in calls, and call() finds
 * the first one for a function. Game records what the game side was told.
 */
package com.dornero.android.activity.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.calbedex.track.CalbeDexAPI;
import com.dornero.android.Skynet;
import com.dornero.android.activity.v3.jsv2.ConmonJsV2;
import com.google.gson.JsonObject;
import com.ixlavik.android.Ixlavik;
import com.ixlavik.lib.bean.PaymentMethod;
import com.ixlavik.lib.plugin.interfaces.DynamicPaymentPlugin;
import com.s1.lib.config.ServerConfig;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.ActivityV3Interface;
import com.s1.lib.plugin.interfaces.ActivityV3Interface.ActivityH5Callback;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.AccountEndpoints;
import standin.ActivityEndpoints;
import standin.AnalyticsEndpoints;
import standin.StandInServer;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class ActivityPageTest {

    /** What the game was told. */
    static class Game implements ActivityH5Callback {
        /**
         * Synchronized because the test polls it in await while callbacks add to it.
         */
        final List<String> told = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onFailed(String extraData, int errorCode, String msg) {
            told.add("failed " + errorCode + " " + msg);
        }

        @Override
        public void onPayMoney(String extraData) {
            told.add("pay " + extraData);
        }

        @Override
        public void onPutAwards(String extraData) {
            told.add("awards " + extraData);
        }

        @Override
        public void returnToGame(String parameters, int action) {
            told.add("return " + parameters + " " + action);
        }
    }

    /** A payment channel registered by the test: it pays, answering the order as the SMS pay does. */
    public static class PagePay extends DynamicPaymentPlugin {
        @Override protected void onInitialize(Context context) { }
        @Override public void onSuccuess(Context c, String msg) { }
        @Override public void onFail(Context c, int paycode, String msg) { }
        @Override public long geNonce() { return 0; }
        @Override public String getSign() { return null; }
        @Override public boolean isEnabled() { return true; }
        @Override public int getCreateOrderPoint(PaymentMethod method) { return 4; }

        @Override
        public void pay(HashMap<String, Object> params, PluginResultHandler handler) {
            JsonObject result = new JsonObject();
            // cpparam echoes the identifier parameter, which the purchase tests expect to be the
            // product id, such as gem_60.
            result.addProperty("cpparam", String.valueOf(params.get("identifier")));
            handler.onHandlePluginResult(new PluginResult(PluginResult.Status.OK, result));
        }
    }

    private StandInServer server;
    private ActivityEndpoints endpoints;
    private AccountEndpoints accounts;
    private Activity activity;
    private final Game game = new Game();
    private WebView webView;
    private ConmonJsV2 bridge;
    /** The scripts the page was sent, in order. */
    private final List<String> calls = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        endpoints = ActivityEndpoints.install(server);
        accounts = AccountEndpoints.install(server);
        AnalyticsEndpoints.install(server);
        ServerConfig.BASE_URL = server.url();
        endpoints.add("{\"id\":7,\"type\":\"lottery\",\"url\":\"" + server.url() + "pages/7.html\","
                + "\"prize_list\":[{\"pz_identity\":\"gem\",\"pz_num\":5}],\"event_ext\":\"{}\"}");
        endpoints.add("{\"id\":8,\"type\":\"gift_box\",\"url\":\"" + server.url() + "pages/8.html\","
                + "\"prize_list\":[{\"pz_identity\":\"box\",\"pz_num\":1}],\"stock\":0}");
        endpoints.add("{\"id\":9,\"type\":\"recharge\",\"url\":\"" + server.url() + "pages/9.html\","
                + "\"event_ext\":\"{\\\"onPutAwards\\\":[{\\\"pz_identity\\\":\\\"gold\\\",\\\"pz_num\\\":2}]}\"}");
        CalbeDexAPI.serverUrl = server.url() + "track";
        ResponseCache.getInstance().put("account/basic_info", null);
        Skynet.onApplicationCreate(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentMethod method = new PaymentMethod();
        method.methodId = 90;
        method.pluginName = "page_pay";
        method.priority = 100;
        method.isEnabled = true;
        Ixlavik.registerPaymentPlugin(activity, PagePay.class, method);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityV3Interface plugin() {
        return (ActivityV3Interface) PluginManager.getInstance(activity).getPlugin("activity");
    }

    /** Runs the main looper's tasks one at a time until the condition holds, noting each script the page is sent. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Polls for at most ten seconds and fails the test with "timed out" once the deadline
        // passes.
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // When the looper has nothing queued, it sleeps 5 ms and checks again rather than
            // spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(5);
            } else {
                // Running one task at a time lets every javascript: URL be seen. The shadow
                // WebView keeps only the last loaded URL, so several loads in one idle would hide
                // all but the last.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            String url = webView == null ? null : shadowOf(webView).getLastLoadedUrl();
            // A URL equal to the last recorded one is skipped, because the same last URL is read
            // again on every pass. A script sent twice in a row is therefore recorded once.
            if (url != null && url.startsWith("javascript:") && (calls.isEmpty() || !url.equals(calls.get(calls.size() - 1)))) {
                calls.add(url);
            }
        }
    }

    private void open(int activityId) throws InterruptedException {
        // The page dialog is the latest dialog, and the WebView is the first child of its content
        // view. The bridge is the object registered on that WebView under NativeJsInterfaces.
        plugin().showActivityViewV2(activity, 0, Collections.<String, Object>singletonMap("activity_id", activityId), game);
        await(() -> ShadowDialog.getLatestDialog() != null);
        webView = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        bridge = (ConmonJsV2) shadowOf(webView).getJavascriptInterface("NativeJsInterfaces");
    }

    /** The call of this page function that the action's answer made. */
    private String act(String json, String function) throws InterruptedException {
        // The action may answer later, so this waits until the function's call is recorded. It
        // returns the first recorded call, so a name used by an earlier action would return the
        // older call.
        bridge.action(json);
        await(() -> call(function) != null);
        return call(function);
    }

    private String call(String function) {
        // Scans from the start, so the first call of a function wins. The tests clear calls before
        // reusing a callback name.
        for (String call : calls) {
            if (call.startsWith("javascript:" + function + "(")) {
                return call;
            }
        }
        return null;
    }

    @Test
    public void thePageActionsAnswerIntoThePageWithTheServersData() throws Exception {
        // The user plugin's background login runs first, so the page's user info carries the
        // logged-in player's id.
        List<PluginResult> login = new ArrayList<PluginResult>();
        ((UserInterface) PluginManager.getInstance(activity).getPlugin("user")).login(activity, null,
                UserInterface.LoginMode.BACKGROUND_LOGIN_FROM_INIT, login::add);
        await(() -> !login.isEmpty());
        open(7);
        assertEquals(server.url() + "pages/7.html", shadowOf(webView).getLastLoadedUrl());

        // getServerTime answers with a numeric server_time. The other actions answer with the
        // server's data: the activity list includes activity 8, and the content is that of the
        // open lottery.
        assertTrue(act("{\"actionName\":\"getServerTime\",\"callback\":\"time\"}", "time").matches("javascript:time\\(\\{\"server_time\":\\d+}\\)"));
        assertEquals("javascript:up({\"reachable\":true})", act("{\"actionName\":\"isServerReachable\",\"callback\":\"up\"}", "up"));
        assertTrue(act("{\"actionName\":\"getActivityList\",\"callback\":\"list\"}", "list").contains("\"id\":8"));
        assertTrue(act("{\"actionName\":\"getActivityContent\",\"callback\":\"content\"}", "content").contains("\"type\":\"lottery\""));

        // postUserInfo stores the phone. getUserInfo then returns it together with the open
        // activity id 7, as a string, and the player's id.
        assertTrue(act("{\"actionName\":\"postUserInfo\",\"callback\":\"posted\",\"phone\":\"5550100\"}", "posted").contains("\"phone\":\"5550100\""));
        String info = act("{\"actionName\":\"getUserInfo\",\"callback\":\"info\"}", "info");
        assertTrue(info, info.contains("\"phone\":\"5550100\"") && info.contains("\"activity_id\":\"7\"")
                && info.contains("\"user_id\":\"" + accounts.accounts.get(0).id + "\""));
        // The level goes to activity/game_data as the level parameter, and the answer holds it as
        // the string "12".
        assertTrue(act("{\"actionName\":\"reportUserGameData\",\"callback\":\"data\",\"level\":12}", "data").contains("\"level\":\"12\""));
        assertEquals("12", server.requests("activity/game_data").get(0).param("level"));

        // The toast action shows its text as an Android toast and answers with an empty object.
        assertEquals("javascript:shown({})", act("{\"actionName\":\"toast\",\"callback\":\"shown\",\"text\":\"Hello\"}", "shown"));
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());

        Dialog page = ShadowDialog.getLatestDialog();
        // These two actions go to the game rather than the page. The awards line holds the
        // action's other fields without actionName and callback, and returnToGame also closes the
        // page dialog.
        bridge.action("{\"actionName\":\"onPutAwards\",\"callback\":\"x\",\"prize\":\"gem\"}");
        bridge.action("{\"actionName\":\"returnToGame\",\"parameters\":\"done\",\"action\":2}");
        await(() -> game.told.size() == 2);
        assertEquals("[awards {\"prize\":\"gem\"}, return done 2]", game.told.toString());
        assertFalse(page.isShowing());
    }

    @Test
    public void badActionsDoNothingAndAnUnknownActivityFails() throws Exception {
        open(7);
        // Malformed JSON and an unknown action name must change nothing: the page keeps its URL
        // and no request reaches the server. The 100 ms sleep gives any background request time to
        // arrive before the count is compared.
        int requests = server.received.size();
        bridge.action("{not json");
        bridge.action("{\"actionName\":\"deleteEverything\",\"callback\":\"x\"}");
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(100);
        assertEquals(server.url() + "pages/7.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(requests, server.received.size());

        // An id that the server does not list fails through onFailed with code 4004 and "no
        // activity".
        plugin().showActivityViewV2(activity, 0, Collections.<String, Object>singletonMap("activity_id", 99), game);
        await(() -> !game.told.isEmpty());
        assertEquals("[failed 4004 no activity]", game.told.toString());
    }

    /** The events the server was sent, as text, once it has this many. */
    private String events(int count) throws InterruptedException {
        // Events reach the server off the test thread, so this waits for the count before reading
        // them.
        await(() -> endpoints.events.size() >= count);
        return endpoints.events.toString();
    }

    @Test
    public void aLotteryTicketPurchasePostsThePayInfoAndAwardsTheTickets() throws Exception {
        open(7);
        // A lottery ticket purchase pays through PagePay and answers paid with PagePay's result.
        // It then awards the game product as a prize with pz_num 3 and the custom_event_id.
        bridge.action("{\"actionName\":\"purchaseProduct\",\"callback\":\"paid\",\"product_id\":\"gem_60\",\"eid\":\"e1\","
                + "\"event_type\":\"onPurchaseLotteryTicket\",\"game_product_id\":\"ticket\",\"game_product_num\":\"3\","
                + "\"custom_event_id\":\"c1\",\"awards_callback\":\"awards\"}");
        await(() -> call("paid") != null && call("awards") != null);
        assertEquals("javascript:awards({\"custom_event_id\":\"c1\",\"prizes\":[{\"pz_num\":3,\"pz_identity\":\"ticket\"}]})", call("awards"));
        assertEquals("javascript:paid({\"cpparam\":\"gem_60\"})", call("paid"));
        // The server gets two events. One is payinfo, whose game_money maps the game product to
        // its number. The other is purchase, which names the activity type.
        String events = events(2);
        assertTrue(events, events.contains("\"event_key\":\"payinfo\"") && events.contains("\"game_money\":\"{\\\"ticket\\\":3}\""));
        assertTrue(events, events.contains("\"event_key\":\"purchase\"") && events.contains("\"activity_type\":\"lottery\""));
    }

    @Test
    public void aSucceededPurchaseAwardsTheOnPutAwardsPrizesAndAFailedOneNothing() throws Exception {
        // Activity 9's event_ext lists onPutAwards prizes, and a succeeded purchase awards exactly
        // those. The paid answer carries the list back as a JSON string.
        open(9);
        bridge.action("{\"actionName\":\"purchaseProduct\",\"callback\":\"paid\",\"product_id\":\"gem_60\",\"eid\":\"e2\","
                + "\"event_type\":\"onPurchaseSucceeded\",\"custom_event_id\":\"c2\",\"awards_callback\":\"awards\"}");
        await(() -> call("paid") != null && call("awards") != null);
        assertEquals("javascript:awards({\"prizes\":[{\"pz_identity\":\"gold\",\"pz_num\":2}],\"custom_event_id\":\"c2\"})", call("awards"));
        assertTrue(call("paid"), call("paid").contains("\"onPutAwards\":\"[{\\\"pz_identity\\\":\\\"gold\\\",\\\"pz_num\\\":2}]\""));

        // calls is cleared so that call("awards") below cannot find the first purchase's award.
        calls.clear();
        bridge.action("{\"actionName\":\"purchaseProduct\",\"callback\":\"unpaid\",\"product_id\":\"no_such\","
                + "\"event_type\":\"onPurchaseSucceeded\",\"awards_callback\":\"awards\"}");
        await(() -> call("unpaid") != null);
        // An unknown product answers with its id and status ERROR, and no awards call is made.
        assertTrue(call("unpaid"), call("unpaid").startsWith("javascript:unpaid({\"product_id\":\"no_such\",\"status\":\"ERROR\""));
        assertEquals(null, call("awards"));
    }

    @Test
    public void aFailedGiftBoxJoinAwardsTheFirstPrize() throws Exception {
        open(8);
        bridge.action("{\"actionName\":\"purchaseProduct\",\"callback\":\"joined\",\"product_id\":\"gem_60\",\"eid\":\"e3\","
                + "\"custom_event_id\":\"c3\",\"awards_callback\":\"awards\"}");
        // With no event_type given, the gift box still awards the first prize of its prize_list,
        // pz_identity box with pz_num 1.
        await(() -> call("awards") != null);
        assertEquals("javascript:awards({\"custom_event_id\":\"c3\",\"prizes\":[{\"pz_identity\":\"box\",\"pz_num\":1}]})", call("awards"));
        // Exactly one join_event request is posted. It is followed by a prize event that carries
        // the awarded prize as a JSON string.
        assertEquals(1, server.requests("activity/events").stream().filter(r -> "join_event".equals(r.param("event_key"))).count());
        String events = events(2);
        assertTrue(events, events.contains("\"event_key\":\"prize\"") && events.contains("\"prize\":\"{\\\"pz_identity\\\":\\\"box\\\",\\\"pz_num\\\":1}\""));
    }
}
