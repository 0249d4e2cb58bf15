/*
 * Handles the result of the join_event post made after a purchase. Only on ERROR, and only for a
 * gift_box activity with at least one prize, it builds an awards payload from the first prize. It
 * then records that prize through the owner's ConmonJsV2 and sends the payload to the page's
 * awards callback; OK results are ignored.
 */
package com.dornero.android.activity.v3.jsv2;

import com.google.gson.Gson;
import com.s1.lib.internal.ServerError;
import com.s1.lib.internal.ServerErrors;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONArray;
import org.json.JSONObject;

final class GiftBoxFallbackHandler implements PluginResultHandler {
    final PurchaseResultHandler owner;

    GiftBoxFallbackHandler(PurchaseResultHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onHandlePluginResult(PluginResult pluginResult) {
        if (pluginResult.getStatus() == PluginResult.Status.ERROR) {
            try {
                // The type check runs before the size check, so a null type or prize_list throws
                // and is caught below.
                if ((owner.activityContent.type.equals("gift_box")) && (owner.activityContent.prize_list.size() > 0)) {
                    Gson gson = new Gson();

                    String prizeJson = gson.toJson(owner.activityContent.prize_list.get(0));
                    JSONArray prizes = new JSONArray();
                    JSONObject prize = new JSONObject(prizeJson);
                    prizes.put(prize);
                    JSONObject awards = new JSONObject();
                    // Payload shape is {custom_event_id, prizes:[prize]}, where the prize is the
                    // first list entry serialized by Gson and reparsed as a JSONObject.
                    awards.put("custom_event_id", owner.owner.customEventId);
                    awards.put("prizes", prizes);

                    String awardsJson = awards.toString();

                    owner.owner.recordPrize(prize.toString());

                    owner.owner.invokeJsCallback(owner.owner.awardsCallback, awardsJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ServerError error = (ServerError) pluginResult.getData();
            if (error != null) {
                error.equals(ServerErrors.GENERAL_ERROR);
            }
        }
    }
}
