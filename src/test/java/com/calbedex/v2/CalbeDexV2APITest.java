/*
 * Drives CalbeDexV2API against a local server and checks the events it posts. setUp resets the
 * singletons and installs the analytics endpoints. It also points SDKConfig.OFFICIAL_SERVER_URL at
 * the server and clears the StatService call log. awaitEvents waits for a given number of posted
 * events, and count tallies the events that match a name and one field. The tests cover every flow
 * and its signature, flows called before init, the two-key init, and whether the "dlog" config
 * turns StatService calls on.
 */
package com.calbedex.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calbedex.v2.config.SDKConfig;
import com.calbedex.v2.utils.ContextUtil;
import com.calbedex.v2.vo.CustomEventVo;
import com.calbedex.v2.vo.ItemMoneyVo;
import com.calbedex.v2.vo.ItemVo;
import com.calbedex.v2.vo.MoneyVo;
import com.calbedex.v2.vo.PlayerExpVo;
import com.calbedex.v2.vo.RequestVo;
import com.calbedex.v2.vo.RoleVo;
import com.calbedex.v2.vo.RoundVo;
import com.calbedex.v2.vo.SnsVo;
import com.s1.lib.internal.SdkEnvironment;
import com.tencent.stat.StatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.AnalyticsEndpoints;
import standin.StandInServer;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class CalbeDexV2APITest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private AnalyticsEndpoints analytics;

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        analytics = AnalyticsEndpoints.install(server);
        SDKConfig.OFFICIAL_SERVER_URL = server.url();
        // calls is a static list that keeps its entries across tests, so it is cleared here before
        // each one.
        StatService.calls.clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<Map<String, String>> awaitEvents(int count) throws InterruptedException {
        // Polls every 50 ms for up to 200 rounds, about 10 seconds. The assert fails if the count
        // at that moment is short or over. The returned copy does not change if more events arrive
        // later.
        for (int i = 0; i < 200 && analytics.events.size() < count; i++) {
            Thread.sleep(50);
        }
        assertEquals(count, analytics.events.size());
        return new ArrayList<Map<String, String>>(analytics.events);
    }

    /** The events of this name whose field has this value. */
    private static int count(List<Map<String, String>> events, String name, String key, String value) {
        int n = 0;
        for (Map<String, String> event : events) {
            // The literals are compared first, so an event that lacks the "event" field or the key
            // simply does not match.
            if (name.equals(event.get("event")) && value.equals(event.get(key))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void eachFlowPostsOneSignedEventWithItsValues() throws Exception {
        // The sixth argument is a config string. It comes back once, as the config field of the
        // DeviceStart event that init posts.
        CalbeDexV2API.initApi(app, "g1", "gkey", "ckey", "pkey", "{\"mode\":1}");
        for (int n = 1; n <= 2; n++) {
            RequestVo player = new RequestVo();
            player.setvUsersid("user" + n);
            player.setLevel(n);
            CalbeDexV2API.PlayerRegister(player);
            CalbeDexV2API.PlayerLogin(player);
            CalbeDexV2API.PlayerLogout(player);
            CalbeDexV2API.EnterCompletedFlow(player);
            MoneyVo money = new MoneyVo();
            money.setiMoney(100 + n);
            CalbeDexV2API.MoneyFlow(money);
            ItemVo item = new ItemVo();
            item.setiGoodsId(200 + n);
            CalbeDexV2API.ItemFlow(item);
            ItemMoneyVo itemMoney = new ItemMoneyVo();
            itemMoney.setiGoodsId(300 + n);
            CalbeDexV2API.ItemMoneyFlow(itemMoney);
            PlayerExpVo exp = new PlayerExpVo();
            exp.setExpChange(400 + n);
            CalbeDexV2API.PlayerExpFlow(exp);
            SnsVo sns = new SnsVo();
            sns.setRecNum(500 + n);
            CalbeDexV2API.SnsFlow(sns);
            RoundVo round = new RoundVo();
            round.setBattleID(600 + n);
            CalbeDexV2API.RoundFlow(round);
            RoleVo role = new RoleVo();
            role.setvRoleName("role" + n);
            CalbeDexV2API.RoleFlow(role);
            CustomEventVo custom = new CustomEventVo();
            custom.setEventId("event" + n);
            CalbeDexV2API.CustomEventFlow(custom);
            CalbeDexV2API.LoadingCompleted(700 + n);
        }
        LinkedHashMap<String, Object> mutable = new LinkedHashMap<String, Object>();
        mutable.put("event", "Mine");
        mutable.put("score", 9);
        CalbeDexV2API.MutableFlow(mutable);

        // 28 events: one DeviceStart, 13 flows for each of the two players, and the one
        // MutableFlow event "Mine".
        List<Map<String, String>> events = awaitEvents(28);
        assertEquals(1, count(events, "DeviceStart", "config", "{\"mode\":1}"));
        assertEquals(1, count(events, "Mine", "score", "9"));
        for (int n = 1; n <= 2; n++) {
            for (String flow : Arrays.asList("PlayerRegister", "PlayerLogin", "PlayerLogout", "EnterCompletedFlow")) {
                // Passing flow as the assert message names the flow that failed.
                assertEquals(flow, 1, count(events, flow, "vUsersid", "user" + n));
            }
            assertEquals(1, count(events, "MoneyFlow", "iMoney", "" + (100 + n)));
            assertEquals(1, count(events, "ItemFlow", "iGoodsId", "" + (200 + n)));
            assertEquals(1, count(events, "ItemMoneyFlow", "iGoodsId", "" + (300 + n)));
            assertEquals(1, count(events, "PlayerExpFlow", "ExpChange", "" + (400 + n)));
            assertEquals(1, count(events, "SnsFlow", "RecNum", "" + (500 + n)));
            assertEquals(1, count(events, "RoundFlow", "BattleID", "" + (600 + n)));
            assertEquals(1, count(events, "RoleFlow", "vRoleName", "role" + n));
            assertEquals(1, count(events, "CustomEventFlow", "EventId", "event" + n));
            // The int argument of LoadingCompleted arrives as the progress field: 701, then 702.
            assertEquals(1, count(events, "LoadingCompleted", "progress", "" + (700 + n)));
        }
        for (Map<String, String> event : events) {
            // Events without a sign field are skipped; every signed one must carry the game key
            // passed to initApi.
            if (event.get("sign") == null) {
                continue;
            }
            assertEquals("gkey", event.get("gameKey"));
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> field : event.entrySet()) {
                // The expected signature is the MD5 of all the other field values, joined in the
                // map's order, with the private key appended. For fields a=1, b=2 and a sign, that
                // is the MD5 of "12pkey".
                signed.append("sign".equals(field.getKey()) ? "" : field.getValue());
            }
            assertEquals(ContextUtil.md5((signed + "pkey").getBytes("UTF-8")), event.get("sign"));
        }
    }

    @Test
    public void aFlowBeforeInitLogsTheErrorAndPostsNothing() throws Exception {
        Field initialized = CalbeDexV2API.class.getDeclaredField("mInitSuccess");
        initialized.setAccessible(true);
        // Clears the static init flag by reflection, so the calls below run as if initApi had
        // never succeeded.
        initialized.setBoolean(null, false);
        // Pointed at the local server too, so the marker from MutableFlow arrives; MutableFlow is
        // expected to post even without init.
        SDKConfig.DGC_SERVER_URL = server.url();
        CalbeDexV2API.MoneyFlow(new MoneyVo());
        CalbeDexV2API.LoadingCompleted(1);
        LinkedHashMap<String, Object> marker = new LinkedHashMap<String, Object>();
        marker.put("event", "marker");
        CalbeDexV2API.MutableFlow(marker);

        assertEquals("marker", awaitEvents(1).get(0).get("event"));
        // Once the marker has arrived, another 300 ms gives any stray post from the first two
        // calls time to show up before the count is checked again.
        Thread.sleep(300);
        assertEquals(1, analytics.events.size());
        int errors = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(SDKConfig.TAG)) {
            errors += item.msg.contains("init CalbeDexAPI error") ? 1 : 0;
        }
        // Two calls were refused, so two init error logs are expected under SDKConfig.TAG.
        assertEquals(2, errors);
    }

    @Test
    public void theOlderInitCarriesItsGameAndChannelKeys() throws Exception {
        CalbeDexV2API.initApi(app, "gkey", "ckey");
        Map<String, String> start = awaitEvents(1).get(0);
        // The older init sends no game id, so nothing stands between the first two spaces. Its two
        // keys land in gameKey and channelKey.
        assertEquals("DeviceStart  gkey ckey",
                start.get("event") + " " + start.get("gameId") + " " + start.get("gameKey") + " " + start.get("channelKey"));
    }

    @Test
    public void mtaIsCalledOnlyWhenTheConfigEnablesIt() throws Exception {
        CalbeDexV2API.initApi(app, "g1", "gkey", "ckey", "pkey");
        CustomEventVo custom = new CustomEventVo();
        custom.setEventId("shop");
        custom.setEventParam("item");
        custom.setEventParamValue("sword");
        CalbeDexV2API.onResume(app);
        CalbeDexV2API.CustomEventFlow(custom);
        CalbeDexV2API.onPause(app);
        // Without is_mta in the config, the resume, the custom event and the pause reach no
        // StatService method.
        assertTrue(StatService.calls.isEmpty());

        // Turning is_mta on in the live config after init takes effect on the next calls, so the
        // setting is read at call time, not at init.
        SdkEnvironment.getInstance().getConfigSection("dlog").getAsJsonObject().addProperty("is_mta", true);
        CalbeDexV2API.onResume(app);
        CalbeDexV2API.CustomEventFlow(custom);
        CalbeDexV2API.onPause(app);
        // The custom event reaches StatService as its id plus a map from its param to its value.
        assertEquals(Arrays.asList("onResume", "trackCustomKVEvent shop {item=sword}", "onPause"), StatService.calls);
        // Three posts: the DeviceStart and two CustomEventFlow events, one from each round.
        awaitEvents(3);
    }
}
