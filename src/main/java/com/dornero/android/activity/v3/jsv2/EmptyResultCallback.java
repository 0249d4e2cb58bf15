/*
 * Request callback that ignores both success and failure, used where a posted event's server
 * response needs no handling.
 */
package com.dornero.android.activity.v3.jsv2;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class EmptyResultCallback implements RequestCallback {
  final PurchaseResultHandler owner;

  EmptyResultCallback(PurchaseResultHandler owner) {
    this.owner = owner;
  }

  @Override
  public final void onFail(ServerError e) {
  }

  @Override
  public final void onSuccess(Object o) {
  }
}
