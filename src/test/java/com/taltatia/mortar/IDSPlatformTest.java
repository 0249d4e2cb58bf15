package com.taltatia.mortar;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.calbedex.v2.CalbeDexV2API;
import com.calbedex.v2.config.SDKConfig;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AnalyticsEndpoints;
import standin.StandInEngine;
import standin.StandInServer;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class IDSPlatformTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private AnalyticsEndpoints analytics;

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        StandInEngine.reset();
        server = new StandInServer();
        analytics = AnalyticsEndpoints.install(server);
        SDKConfig.OFFICIAL_SERVER_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachDLogReachesTheAnalyticsServerWithItsValues() throws Exception {
        CalbeDexV2API.initApi(app, "g1", "gkey", "ckey", "pkey");
        IDSPlatform.DLogJavaMoneyFlow(1, 150, 50, 2, 3, 4, 5, "money");
        IDSPlatform.DLogJavaItemFlow(6, 7, 8, 9, 10, 11, 12, "item");
        IDSPlatform.DLogJavaItemMoneyFlow(13, 14, 15, 16, 17, 18, "itemmoney");
        IDSPlatform.DLogJavaPlayerExpFlow(19, 20, 21, 22, 23, 24, "exp");
        IDSPlatform.DLogJavaSnsFlow(25, 26, 27, 28, "sns");
        IDSPlatform.DLogJavaRoundFlow(29, 30, 31, 32, 33, 34, 35, "round");
        IDSPlatform.DLogJavaRoleFlow("r36", "hero", 37, "f", 38, 39, "role");
        IDSPlatform.DLogJavaCustomEventFlow("shop", "item", "sword", "custom");
        IDSPlatform.DLogJavaLoadingCompleted(40);
        IDSPlatform.DLogJavaEnterCompletedFlow("s41", "z42", "r43", 44, "u45", "enter");
        for (int i = 0; i < 200 && analytics.events.size() < 11; i++) {
            Thread.sleep(50);
        }
        assertEquals(11, analytics.events.size());
        Map<String, Map<String, String>> byName = new HashMap<>();
        for (Map<String, String> event : analytics.events) {
            byName.put(event.get("event"), event);
        }
        String[][] expected = {
                {"MoneyFlow", "AddOrReduce=1", "AfterMoney=150", "iMoney=50", "iMoneyType=2", "Level=5", "extStr1=money"},
                {"ItemFlow", "iGoodsType=6", "iGoodsId=7", "AfterCount=8", "Count=9", "Reason=10", "SubReason=11"},
                {"ItemMoneyFlow", "iGoodsType=13", "iGoodsId=14", "Count=15", "iMoney=16", "Level=17", "iMoneyType=18"},
                {"PlayerExpFlow", "ExpChange=19", "BeforeLevel=20", "AfterLevel=21", "Time=22", "SubReason=24"},
                {"SnsFlow", "RecNum=25", "Count=26", "SNSType=27", "SNSSubType=28"},
                {"RoundFlow", "BattleID=29", "BattleType=30", "RoundScore=31", "Result=33", "Gold=35"},
                {"RoleFlow", "iRoleId=r36", "vRoleName=hero", "vRoleType=37", "vRoleSex=f", "VPERATIONTYPE=39"},
                {"CustomEventFlow", "EventId=shop", "EventParam=item", "EventParamValue=sword", "extStr1=custom"},
                {"LoadingCompleted", "progress=40"},
                {"EnterCompletedFlow", "GameSvrId=s41", "ZoneId=z42", "roleId=r43", "Level=44", "vGameUsersid=u45"},
        };
        for (String[] flow : expected) {
            Map<String, String> event = byName.get(flow[0]);
            for (int i = 1; i < flow.length; i++) {
                String[] kv = flow[i].split("=");
                assertEquals(flow[i], kv[1], event == null ? null : event.get(kv[0]));
            }
        }
    }
}
