/*
 * Five lifecycle hooks: prepare, begin, pause, resume and destroy.
 */
package com.s1.lib.plugin.leisure.interfaces;

public interface PhaseCallbacks {

    public void onPrepare();

    public void onBegin();

    public void onPause();

    public void onResume();

    public void onDestroy();

}
