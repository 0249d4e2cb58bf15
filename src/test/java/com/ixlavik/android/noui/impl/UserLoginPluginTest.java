package com.ixlavik.android.noui.impl;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.s1.lib.config.ServerConfig;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.interfaces.UserLoginInterface;
import com.s1.lib.utils.DeviceUtil;
import com.s1.lib.utils.NudidUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.StandInServer;
import testing.Fresh;
import testing.Settle;

@RunWith(RobolectricTestRunner.class)
public class UserLoginPluginTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        // Echoes the name parameter, so "ann" must come back as "hello ann".
        server.route("v1/login", request -> StandInServer.Answer.ok("hello " + request.param("name")));
        // HTTP 403 with error code 7; only the detail "refused" is expected to reach the plugin
        // result.
        server.route("v1/refuse", request -> StandInServer.Answer.error(403, 7, "refused"));
        ServerConfig.BASE_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void getAndPostCarryTheDeviceFieldsAndAnswerTheTextOrTheError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        UserLoginInterface plugin = (UserLoginInterface) PluginManager.getInstance(app).getPlugin("user_login");
        // Synchronized because the two callbacks may be called from other threads at once.
        List<PluginResult> told = Collections.synchronizedList(new ArrayList<PluginResult>());
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("name", "ann");
        plugin.get("v1/login", params, told::add);
        plugin.post("v1/refuse", new HashMap<String, Object>(), told::add);
        Settle.until(() -> told.size() == 2);
        // The two requests race, so results are sorted by status before comparing; as asserted, OK
        // sorts before ERROR.
        Collections.sort(told, (a, b) -> a.getStatus().compareTo(b.getStatus()));
        assertEquals("[OK:hello ann, ERROR:refused]", told.toString());

        StandInServer.Request get = server.requests("v1/login").get(0);
        // A GET with the test channel id, this device's udid and nudid, and sign_version 0.
        assertEquals("GET TEST0000000 " + DeviceUtil.getUdid(app) + " " + NudidUtils.getNudid(app) + " 0",
                get.method + " " + get.param("channel_id") + " " + get.param("udid") + " " + get.param("nudid")
                        + " " + get.param("sign_version"));
        assertEquals("POST", server.requests("v1/refuse").get(0).method);
    }
}
