/*
 * Stand-in for the MTA statistics SDK (com.tencent.stat): the three calls the analytics SDK
 * makes, each kept in calls so a run can read back what it was handed.
 */
package com.tencent.stat;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

public class StatService {

    /** "onResume", "onPause" or "trackCustomKVEvent <event id> <properties>", oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void onResume(Context context) {
        calls.add("onResume");
    }

    public static void onPause(Context context) {
        calls.add("onPause");
    }

    public static void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        calls.add("trackCustomKVEvent " + eventId + " " + properties);
    }
}
