/*
 * Builds every activity-server request. get and post merge the caller's params with "activity_id"
 * and "user_id", then hand the merged map to RequestExecutor to run in the background with
 * HttpApi.FLAG_WITH_TOKEN and no result class. The player id is read from the "user" plugin on
 * every request, so a request made before any login carries a null "user_id". The request paths
 * are the constants below.
 */
package com.dornero.android.activity.v3.api;

import com.s1.lib.internal.HttpApi;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestExecutor;
import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginManager;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.leisure.interfaces.UserInterface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls to the activity server. Each runs in the background and tells its callback there, with the
 * answer's text; every request names the activity (when not 0) and the logged-in player.
 */
public final class ActivityApi {

    public static final String LIST = "activity/list";
    public static final String CONTENT = "activity/content";
    public static final String EVENTS = "activity/events";
    public static final String USER_INFO = "activity/user_info";
    public static final String GAME_DATA = "activity/game_data";
    public static final String TIME = "activity/time";

    private ActivityApi() {
    }

    public static void get(String path, int activityId, Map<String, ?> params, RequestCallback callback) {
        RequestExecutor.makeRequestInBackground("GET", path, with(activityId, params), HttpApi.FLAG_WITH_TOKEN, null, callback);
    }

    public static void post(String path, int activityId, Map<String, ?> params, RequestCallback callback) {
        RequestExecutor.makeRequestInBackground("POST", path, with(activityId, params), HttpApi.FLAG_WITH_TOKEN, null, callback);
    }

    /**
     * Posts an event of the activity (its "event_key" says which: join_event, payinfo...).
     */
    public static void postEvent(int activityId, Map<String, ?> params, RequestCallback callback) {
        post(EVENTS, activityId, params, callback);
    }

    private static Map<String, Object> with(int activityId, Map<String, ?> params) {
        // A fresh map is built, so the caller's map is never changed, and params may be null.
        Map<String, Object> all = new HashMap<String, Object>();
        if (params != null) {
            all.putAll(params);
        }
        // 0 means "no activity". get(LIST, 0, p) sends no "activity_id", while get(CONTENT, 12, p)
        // sends 12 and overrides any "activity_id" in p.
        if (activityId != 0) {
            all.put("activity_id", activityId);
        }
        // Put last, so it always replaces a "user_id" from params, even with null when no player
        // is logged in.
        all.put("user_id", userId());
        return all;
    }

    /**
     * The id of the player the user plugin has logged in, or null.
     */
    private static String userId() {
        // Looks up the plugin registered as "user". A plugin of any other type, or a result that
        // is not OK, gives null.
        Plugin user = PluginManager.getInstance(null).getPlugin("user");
        if (user instanceof UserInterface) {
            PluginResult result = ((UserInterface) user).getSkynetUser();
            if (result.getStatus() == PluginResult.Status.OK) {
                try {
                    // The user plugin's message is read as JSON. A missing "userID" gives null,
                    // and text that is not JSON is caught and also gives null.
                    return new JSONObject(result.getMessage()).optString("userID", null);
                } catch (Exception e) {
                    return null;
                }
            }
        }
        return null;
    }
}
