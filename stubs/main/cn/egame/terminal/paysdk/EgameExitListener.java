/*
 * Stand-in for the telecom (egame) billing SDK: the app's listener of the SDK's exit dialog.
 */
package cn.egame.terminal.paysdk;

public interface EgameExitListener {
    void exit();

    void cancel();
}
