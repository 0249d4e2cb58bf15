/*
 * Gson bean for the server's content answer. The plugin opens its url in the page, the bridge
 * replaces it on getActivityContent, and recordPrize reads its type.
 */
package com.dornero.android.activity.v3.bean;

import com.google.gson.JsonObject;
import com.s1.lib.internal.BaseBean;

import java.util.List;

/**
 * The content of one activity as the activity server answers it.
 */
public class ActivityContent extends BaseBean {
    public int id;
    /** e.g. "lottery", "gift_box" */
    public String type;
    /** The address of the activity's H5 page. */
    public String url;
    /**
     * Each prize is kept as a raw JSON object; the bean fixes none of its fields.
     */
    public List<JsonObject> prize_list;
    /** JSON text of the activity's extra settings, e.g. {"onPutAwards":[prizes]}. */
    public String event_ext;
}
