/*
 * Sends a single purchased lottery prize to the page as {custom_event_id, prizes:[{pz_num,
 * pz_identity}]}, through the awards callback of the handler's ConmonJsV2 owner.
 */
package com.dornero.android.activity.v3.jsv2;

import org.json.JSONArray;
import org.json.JSONObject;

final class PrizeAwardTask implements Runnable {
  final PurchaseResultHandler owner;
  final String prizeNum;
  final String prizeId;

  PrizeAwardTask(PurchaseResultHandler owner, String prizeNum, String prizeId) {
    this.owner = owner;
    this.prizeNum = prizeNum;
    this.prizeId = prizeId;
  }

  @Override
  public final void run()
  {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("custom_event_id", owner.owner.customEventId);
      JSONArray jsonArray = new JSONArray();
      JSONObject prize = new JSONObject();
      // pz_num must be a decimal integer string, so "3" becomes 3; a non-number throws, and the
      // callback is never sent.
      prize.put("pz_num", Integer.parseInt(prizeNum));
      prize.put("pz_identity", prizeId);
      jsonArray.put(prize);
      jsonObject.put("prizes", jsonArray);

      owner.owner.invokeJsCallback(owner.owner.awardsCallback, jsonObject.toString());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
