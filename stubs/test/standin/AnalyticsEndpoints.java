/*
 * Stand-in for the analytics server's endpoints: the v2 events posted to the server's root
 * (SDKConfig.DGC_SERVER_URL) and the v1 tracking posts to "track" (CalbeDexAPI.serverUrl).
 * Each posted event is kept, in the order it came.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AnalyticsEndpoints {

    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    public final List<Map<String, String>> tracks = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    public static AnalyticsEndpoints install(StandInServer server) {
        final AnalyticsEndpoints endpoints = new AnalyticsEndpoints();
        server.route("", request -> {
            endpoints.events.add(request.params);
            return StandInServer.Answer.ok("{\"code\":0}");
        });
        server.route("track", request -> {
            endpoints.tracks.add(request.params);
            return StandInServer.Answer.ok("{\"code\":0}");
        });
        return endpoints;
    }
}
