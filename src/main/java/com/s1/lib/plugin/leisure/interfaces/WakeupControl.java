/*
 * Start/stop control for wakeup listening, plus a listener receiving an int command and a data
 * map.
 */
package com.s1.lib.plugin.leisure.interfaces;

import java.util.Map;

public interface WakeupControl {
    /**
     * 开始监听唤醒
     */
    public void start();
    /**
     * 停止监听唤醒
     */
    public void stop();

    /**
     * data may carry arbitrary values keyed by string; the command code is defined by the caller.
     */
    public interface WakeupListener{
        public void onWakeup(int command, Map<String, Object> data);
    }
}
