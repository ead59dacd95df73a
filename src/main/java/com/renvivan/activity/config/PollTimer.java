package com.renvivan.activity.config;

import android.os.Handler;

/**
 * Fixed-interval timer that fires ticks via a callback.
 */
public class PollTimer {
    /**
     * In milliseconds. The first tick fires 2000 ms after start(), not immediately.
     */
    private final int interval = 2000; // 2 seconds
    private Handler handler;
    private Runnable pollRunnable;
    private TickListener listener;

    PollTimer(TickListener listener) {
        this.listener = listener;
        setupHandler();
    }

    private void setupHandler() {
        // Bound to the constructing thread's Looper, so ticks run on that thread.
        handler = new Handler();
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is posted after onTick returns, so a stop() made inside onTick is
                // undone by the repost.
                listener.onTick();
                // Schedule next tick
                handler.postDelayed(pollRunnable, interval);
            }
        };
    }

    public void start() {
        // Cancel existing schedule, start fresh
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(pollRunnable, interval);
    }

    public void stop() {
        // Cancel any pending tasks
        handler.removeCallbacksAndMessages(null);
    }
}
