/*
 * Stand-in for the activity server's endpoints (activity list, content, events, the players' details
 * for prizes, game data, server time) on the StandInServer: state in memory, answers made from it.
 * A test puts the activities in with add().
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityEndpoints {

    /** The activities by id, as the content endpoint answers them. */
    public final Map<String, JsonObject> activities = new LinkedHashMap<String, JsonObject>();
    /** Events posted, in order. */
    public final JsonArray events = new JsonArray();
    /** The players' details per activity and player ("activity_id/user_id"). */
    final Map<String, JsonObject> userInfo = new HashMap<String, JsonObject>();
    /** Game data per player. */
    final Map<String, JsonObject> gameData = new HashMap<String, JsonObject>();

    public static ActivityEndpoints install(StandInServer server) {
        ActivityEndpoints e = new ActivityEndpoints();
        server.route("activity/time", r -> StandInServer.Answer.ok("{\"server_time\":" + System.currentTimeMillis() + "}"));
        server.route("activity/list", e::list);
        server.route("activity/content", e::content);
        server.route("activity/events", e::event);
        server.route("activity/user_info", e::userInfo);
        server.route("activity/game_data", e::gameData);
        return e;
    }

    /**
     * An activity: {"id":.., "type":.., "url":.., "prize_list":[..], "event_ext":"..", "stock":n};
     * with a stock, each join takes one and a join finds none at 0.
     */
    public synchronized void add(String json) {
        JsonObject activity = JsonParser.parseString(json).getAsJsonObject();
        activities.put(activity.get("id").getAsString(), activity);
    }

    synchronized StandInServer.Answer list(StandInServer.Request r) {
        JsonArray list = new JsonArray();
        for (JsonObject activity : activities.values()) {
            if (r.param("type") == null || r.param("type").equals(activity.get("type").getAsString())) {
                list.add(activity);
            }
        }
        JsonObject answer = new JsonObject();
        answer.add("activities", list);
        return StandInServer.Answer.ok(answer.toString());
    }

    synchronized StandInServer.Answer content(StandInServer.Request r) {
        JsonObject activity = activities.get(r.param("activity_id"));
        return activity == null ? StandInServer.Answer.error(404, 4004, "no activity")
                : StandInServer.Answer.ok(activity.toString());
    }

    synchronized StandInServer.Answer event(StandInServer.Request r) {
        JsonObject activity = activities.get(r.param("activity_id"));
        if (activity == null) {
            return StandInServer.Answer.error(404, 4004, "no activity");
        }
        JsonElement stock = activity.get("stock");
        if ("join_event".equals(r.param("event_key")) && stock != null) {
            if (stock.getAsInt() <= 0) {
                return StandInServer.Answer.error(400, 4001, "no stock");
            }
            activity.addProperty("stock", stock.getAsInt() - 1);
        }
        JsonObject event = fields(r);
        event.addProperty("seq", events.size() + 1);
        events.add(event);
        return StandInServer.Answer.ok(event.toString());
    }

    synchronized StandInServer.Answer userInfo(StandInServer.Request r) {
        String key = r.param("activity_id") + "/" + r.param("user_id");
        JsonObject info = userInfo.get(key);
        if ("POST".equals(r.method)) {
            userInfo.put(key, info = fields(r));
        }
        return StandInServer.Answer.ok(info == null ? "{}" : info.toString());
    }

    synchronized StandInServer.Answer gameData(StandInServer.Request r) {
        JsonObject data = gameData.computeIfAbsent(String.valueOf(r.param("user_id")), k -> new JsonObject());
        if ("POST".equals(r.method)) {
            for (Map.Entry<String, String> entry : r.params.entrySet()) {
                data.addProperty(entry.getKey(), entry.getValue());
            }
            return StandInServer.Answer.ok(data.toString());
        }
        JsonObject answer = new JsonObject();
        for (String key : String.valueOf(r.param("keys")).split(",")) {
            if (data.has(key)) {
                answer.add(key, data.get(key));
            }
        }
        return StandInServer.Answer.ok(answer.toString());
    }

    private static JsonObject fields(StandInServer.Request r) {
        JsonObject fields = new JsonObject();
        for (Map.Entry<String, String> entry : r.params.entrySet()) {
            fields.addProperty(entry.getKey(), entry.getValue());
        }
        return fields;
    }
}
