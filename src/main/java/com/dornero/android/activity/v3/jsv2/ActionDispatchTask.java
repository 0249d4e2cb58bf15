/*
 * Runs one page action on the main thread: it parses the action JSON through the bridge and
 * reflectively calls the bridge method named by actionName, which must take a single Map and
 * receives the whole parsed map.
 */
package com.dornero.android.activity.v3.jsv2;

import java.util.HashMap;
import java.util.Map;

final class ActionDispatchTask implements Runnable {
    final WebBaseJs jsBridge;
    final String actionJson;

    ActionDispatchTask(WebBaseJs jsBridge, String actionJson) {
        this.jsBridge = jsBridge;
        this.actionJson = actionJson;
    }

    @Override
    public final void run() {

        HashMap<String, Object> params = jsBridge.parseParams(actionJson);
        // A null map means the JSON failed to parse, and an empty one has no actionName, so
        // neither is dispatched.
        if ((params == null) || (params.isEmpty())) {
            return;
        }
        String actionName = (String) params.get("actionName");
        try {
        	// A missing method, a null actionName or an exception thrown by the action itself all
        	// end in the catch below and are only printed.
        	jsBridge.getJsClass().getMethod(actionName, new Class[]{Map.class})
            .invoke(jsBridge.getJsInstance(), new Object[]{params});
        } catch (Exception e) {
        	e.printStackTrace();
        }

    }
}
