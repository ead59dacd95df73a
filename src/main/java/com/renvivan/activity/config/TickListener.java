package com.renvivan.activity.config;

/**
 * Listener for poll timer ticks.
 */
public interface TickListener {
    /**
     * Called on the PollTimer handler's thread every 2000 ms while running.
     */
    void onTick();
}
