package com.s1.lib.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.s1.lib.config.ServerConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;
import testing.Fresh;

@RunWith(RobolectricTestRunner.class)
public class HttpApiTest {

    /**
     * Its fields match the JSON the echo route builds, so a parsed answer fills both.
     */
    public static class Echo extends BaseBean {
        public String name;
        public int count;
    }

    /** Keeps what the request path told it. */
    static class Outcome implements RequestCallback {
        /**
         * Count one: whichever callback comes first releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Object result;
        ServerError error;

        @Override
        public void onSuccess(Object result) {
            this.result = result;
            done.countDown();
        }

        @Override
        public void onFail(ServerError error) {
            this.error = error;
            done.countDown();
        }

        Outcome await() throws InterruptedException {
            // Waits at most ten seconds and does not fail on timeout. A missing answer then shows
            // up as a null result or error in the assertions.
            done.await(10, TimeUnit.SECONDS);
            return this;
        }
    }

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        Fresh.singletons();
        server = new StandInServer();
        // count is the number of parameters the server received, which shows whether any were
        // dropped.
        server.route("echo", request -> StandInServer.Answer.ok(
                "{\"name\":\"" + request.param("name") + "\",\"count\":" + request.params.size() + "}"));
        server.route("refuse", request -> StandInServer.Answer.error(403, 3001, "no such code"));
        server.route("broken", request -> new StandInServer.Answer(502, "bad gateway"));
        // The environment is created with the application before any request, and before the tests
        // call getInstance() without arguments.
        SdkEnvironment.getInstance(RuntimeEnvironment.getApplication());
        ServerConfig.BASE_URL = server.url();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Pairs are key, value, key, value; an odd trailing key would index past the end.
     */
    private static HashMap<String, Object> params(Object... pairs) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    @Test
    public void answersAreReadIntoTheBeanOrGivenAsText() throws Exception {
        Outcome bean = new Outcome();
        // The null "skip" value is not sent, so count is 1. The name with spaces, an ampersand and
        // Chinese text arrives intact.
        RequestExecutor.makeRequestInBackground("POST", "echo", params("name", "张三 & co", "skip", null), 0, Echo.class, bean);
        Echo echo = (Echo) bean.await().result;
        assertEquals("张三 & co", echo.name);
        assertEquals(1, echo.count);
        assertEquals("POST", server.requests("echo").get(0).method);

        Outcome text = new Outcome();
        RequestExecutor.makeRequestInBackground("GET", "echo", params("name", "a"), 0, null, text);
        // With no bean class the raw body is returned, and this GET's answer is kept in
        // ResponseCache under its path.
        assertEquals("{\"name\":\"a\",\"count\":1}", text.await().result);
        assertEquals(text.result, ResponseCache.getInstance().get("echo"));
    }

    @Test
    public void errorsReachTheCallbackAsServerErrors() throws Exception {
        Outcome refused = new Outcome();
        RequestExecutor.makeRequestInBackground("POST", "refuse", params(), 0, Echo.class, refused);
        // A structured error body gives its own code 3001 and detail instead of the HTTP status.
        assertEquals(3001, refused.await().error.err_code);
        assertEquals("no such code", refused.error.err_detail);
        assertNull(refused.result);

        Outcome broken = new Outcome();
        RequestExecutor.makeRequestInBackground("GET", "broken", null, 0, null, broken);
        // A non-JSON 502 body becomes an error with the HTTP status as code and the body as
        // detail.
        assertEquals(502, broken.await().error.err_code);
        assertEquals("bad gateway", broken.error.err_detail);

        // With the server stopped the connection fails, and the general error code is reported.
        server.stop();
        Outcome unreachable = new Outcome();
        RequestExecutor.makeRequestInBackground("GET", "echo", null, 0, null, unreachable);
        assertEquals(ServerErrors.GENERAL_ERROR_CODE, unreachable.await().error.err_code);
    }

    @Test
    public void theTokenGoesOnlyWithRequestsThatAskForIt() throws Exception {
        SdkEnvironment.getInstance().put("access_token", "tok-1");
        Outcome plain = new Outcome();
        RequestExecutor.makeRequestInBackground("GET", "echo", null, 0, null, plain);
        plain.await();
        Outcome signed = new Outcome();
        RequestExecutor.makeRequestInBackground("GET", "echo", null, HttpApi.FLAG_WITH_TOKEN, null, signed);
        signed.await();
        // Only the second request, made with FLAG_WITH_TOKEN, carries the token header.
        assertNull(server.requests("echo").get(0).headers.get("x-access-token"));
        assertEquals("tok-1", server.requests("echo").get(1).headers.get("x-access-token"));

        // an answer kept for one user's token is not another user's
        assertEquals(signed.result, ResponseCache.getInstance().get("echo"));
        // Changing the token makes the cached answer unreachable, so a lookup returns null.
        SdkEnvironment.getInstance().put("access_token", "tok-2");
        assertNull(ResponseCache.getInstance().get("echo"));
    }
}
