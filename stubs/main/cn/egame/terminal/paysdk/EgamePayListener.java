/*
 * Stand-in for the telecom (egame) billing SDK: the app's listener of a payment's outcome, handed
 * the payment's params.
 */
package cn.egame.terminal.paysdk;

import java.util.Map;

public interface EgamePayListener {
    void paySuccess(Map<String, String> params);

    void payFailed(Map<String, String> params, int errorCode);
}
