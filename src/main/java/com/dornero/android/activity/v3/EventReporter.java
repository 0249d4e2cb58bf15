/*
 * Lazily created singleton. report puts an activity-page event into a parameter map and hands it
 * to ActivityApi.postEvent with no callback.
 */
package com.dornero.android.activity.v3;

import com.dornero.android.activity.v3.api.ActivityApi;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what happens on an activity page (a purchase, a prize given) to the activity server's
 * events; nothing waits on the answer.
 */
public final class EventReporter {

    private static EventReporter instance;

    private EventReporter() {
    }

    public static synchronized EventReporter getInstance() {
        // The method is synchronized on the class, so two threads calling it for the first time at
        // once still share one instance.
        if (instance == null) {
            instance = new EventReporter();
        }
        return instance;
    }

    /**
     * @param status "1" done
     */
    public void report(String eventKey, String activityId, String activityType, String eventId,
            String prizeId, int prizeNum, String prize, String status) {
        // A HashMap, so the order in which the fields are sent is not fixed.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("event_key", eventKey);
        params.put("activity_type", activityType);
        params.put("eid", eventId);
        params.put("prize_id", prizeId);
        params.put("prize_num", prizeNum);
        params.put("prize", prize);
        params.put("status", status);
        // activityId is passed separately as an int and must be decimal text. parseInt throws
        // NumberFormatException on values such as "a1" or null, before anything is sent.
        ActivityApi.postEvent(Integer.parseInt(activityId), params, null);
    }
}
