/*
 * Builds the header fields of a v1 post from an event's common fields, for CalbeDexAPI.post to
 * apply.
 */
package com.calbedex.track;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The HTTP header fields of a v1 event: a form, from the app and the device it names.
 */
final class RequestBuilder {

    static final class RequestHeader {
        final Map<String, String> fields = new LinkedHashMap<String, String>();
    }

    private RequestBuilder() {
    }

    static RequestHeader build(Map map) {
        RequestHeader header = new RequestHeader();
        header.fields.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        // Reads package, os and model from the map. A missing key appears as "null" in the agent
        // text.
        header.fields.put("User-Agent", map.get("package") + " (Android " + map.get("os") + "; " + map.get("model") + ")");
        return header;
    }
}
