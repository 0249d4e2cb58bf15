/*
 * Receives the outcome of a purchase started from the page and picks the follow-up from
 * eventParams. On OK it reports the purchase, then branches on event_type. A lottery ticket posts
 * pay info and awards the bought product as a prize. A succeeded purchase sends the awards listed
 * in the activity's event_ext. Any other type posts join_event with GiftBoxFallbackHandler
 * handling the result. Whatever the status, the pay result is then returned to the page's
 * callback.
 */
package com.dornero.android.activity.v3.jsv2;

import android.app.Activity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.s1.lib.util.LogUtil;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.dornero.android.activity.v3.EventReporter;
import com.dornero.android.activity.v3.api.ActivityApi;
import com.dornero.android.activity.v3.bean.ActivityContent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

final class PurchaseResultHandler implements PluginResultHandler {
  final ConmonJsV2 owner;
  final int requestId;
  final String eventId;
  final Map eventParams;
  final Activity activity;
  /**
   * Carries the page's callback key; it is passed to onJsCallBack so the originating JS call gets
   * its answer.
   */
  final Map callbackParams;
  final ActivityContent activityContent;

  PurchaseResultHandler(ConmonJsV2 owner, int requestId, String eventId, Map eventParams, Activity activity, Map callbackParams, ActivityContent activityContent) {
    this.owner = owner;
    this.requestId = requestId;
    this.eventId = eventId;
    this.eventParams = eventParams;
    this.activity = activity;
    this.callbackParams = callbackParams;
    this.activityContent = activityContent;
  }

  @Override
  public final void onHandlePluginResult(PluginResult pluginResult)
  {
    // The cast happens before the status check, so even an ERROR result must carry a JsonObject or
    // null.
    JsonObject payResult = (JsonObject)pluginResult.getData();
    if (PluginResult.Status.OK == pluginResult.getStatus()) {
      EventReporter.getInstance().report("purchase", String.valueOf(requestId), owner.activityContent.type, eventId, "", 0, "", "1");
      // event_type selects the branch, and a missing key falls through to the join_event post.
      if ((this.eventParams.containsKey("event_type")) && (this.eventParams.get("event_type").equals("onPurchaseLotteryTicket")))
      {
        try {
          String productId = (String)this.eventParams.get("game_product_id");
          String productNum = (String)this.eventParams.get("game_product_num");
          if ((!TextUtils.isEmpty(productId)) && (!TextUtils.isEmpty(productNum)))
          {
            HashMap productMap = new HashMap();
            // Builds game_money as a one-entry JSON map: product "gem" with num "5" gives
            // {"gem":5}, and a non-numeric num throws into the catch.
            productMap.put(productId, Integer.valueOf(Integer.parseInt(productNum)));
            Gson gson = new Gson();
            String gameMoney = gson.toJson(productMap);
            HashMap payInfo = new HashMap();
            payInfo.put("game_money", gameMoney);
            payInfo.put("event_key", "payinfo");
            payInfo.put("eid", this.eventParams.get("eid"));

            ActivityApi.postEvent(owner.activityId, payInfo, new EmptyResultCallback(this));

            LogUtil.d("SkynetActivityPlugin", "purchaseProduct ok thread info:" + Thread.currentThread().toString());
            // The prize callback is queued for the UI thread without waiting for the pay-info
            // post's response.
            activity.runOnUiThread(new PrizeAwardTask(this, productNum, productId));
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if ((this.eventParams.containsKey("event_type")) && (this.eventParams.get("event_type").equals("onPurchaseSucceeded")))
      {
        try {
          // event_ext must be a JSON object string holding an onPutAwards array. The array is also
          // copied into payResult as a string, so the page callback below sees it.
          JSONArray awards = new JSONObject(this.activityContent.event_ext).getJSONArray("onPutAwards");
          payResult.addProperty("onPutAwards", awards.toString());
          JSONObject awardsJson = new JSONObject();
          awardsJson.put("prizes", awards);
          awardsJson.put("custom_event_id", owner.customEventId);

          owner.invokeJsCallback(owner.awardsCallback, awardsJson.toString());
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      else
      {
        // Mutates the shared eventParams map in place before posting it as the join_event payload.
        this.eventParams.put("event_key", "join_event");
        ActivityApi.postEvent(owner.activityId, this.eventParams, owner.new JsRequestCallback(this.callbackParams, new GiftBoxFallbackHandler(this)));
      }
    }
    // Runs for every status; String.valueOf turns a null pay result into the text null.
    owner.onJsCallBack(this.callbackParams, String.valueOf(payResult));
  }

  /**
   * Same pay-info post as the lottery branch, with a callback that ignores the response.
   */
  private void postPayInfo(Map<String, Object> payInfo)
  {
    ActivityApi.postEvent(owner.activityId, payInfo, new EmptyResultCallback(this));
  }

  private void putAwards(JsonObject payResult)
  {
    try {
      JSONArray awards = new JSONObject(this.activityContent.event_ext).getJSONArray("onPutAwards");
      payResult.addProperty("onPutAwards", awards.toString());
      JSONObject awardsJson = new JSONObject();
      awardsJson.put("prizes", awards);
      awardsJson.put("custom_event_id", owner.customEventId);
      owner.invokeJsCallback(owner.awardsCallback, awardsJson.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void joinEvent()
  {
    this.eventParams.put("event_key", "join_event");
    ActivityApi.postEvent(owner.activityId, this.eventParams, owner.new JsRequestCallback(this.callbackParams, new GiftBoxFallbackHandler(this)));
  }
}
