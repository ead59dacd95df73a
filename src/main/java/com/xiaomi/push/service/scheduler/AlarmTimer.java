/*
 * Schedules the recurring push ping as a broadcast alarm through AlarmManager. setTimer works out
 * the next trigger time from the ping interval. scheduleAlarm wraps an ACTION_TIMER intent,
 * limited to this package, in a PendingIntent. cancel clears the alarm and the stored time.
 * nextTriggerTime also serves as the running flag: 0 means stopped, so a non-forced setTimer does
 * nothing until a forced call has started the timer.
 */
package com.xiaomi.push.service.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.xiaomi.push.service.PushServiceConstants;

import vendor.push.common.utils.logger.PushLog;
import vendor.push.config.PingConfig;

class AlarmTimer implements TimerController.TimerCallback {
    private PendingIntent alarmIntent = null;
    private Context context = null;
    /**
     * Volatile, so a read on one thread sees the latest value written on another.
     */
    private volatile long nextTriggerTime = 0;

    public AlarmTimer(Context context) {
        this.context = context;
    }

    private void setExactAlarm(AlarmManager alarmManager, long time, PendingIntent pi) {
        try {
            // Called by reflection with type 0, the same type passed to set below; any exception
            // is only logged, and then no alarm is registered.
            AlarmManager.class.getMethod("setExact", new Class[]{Integer.TYPE, Long.TYPE, PendingIntent.class}).invoke(alarmManager, new Object[]{0, Long.valueOf(time), pi});
        } catch (Exception e) {
            PushLog.error(e);
        }
    }

    @Override
    public void cancel() {
        if (this.alarmIntent != null) {
            ((AlarmManager) this.context.getSystemService("alarm")).cancel(this.alarmIntent);
            this.alarmIntent = null;
            PushLog.info("unregister timer");
        }
        this.nextTriggerTime = 0;
    }

    public void scheduleAlarm(Intent intent, long triggerTime) {
        AlarmManager alarmManager = (AlarmManager) this.context.getSystemService("alarm");
        // Uses request code 0 and an intent with the same action and package on every call, so the
        // PendingIntent matches the earlier one.
        this.alarmIntent = PendingIntent.getBroadcast(this.context, 0, intent, 0);
        if (Build.VERSION.SDK_INT >= 19) {
            setExactAlarm(alarmManager, triggerTime, this.alarmIntent);
        } else {
            alarmManager.set(0, triggerTime, this.alarmIntent);
        }
        PushLog.info("register timer " + triggerTime);
    }

    @Override
    public void setTimer(boolean force) {
        long timerInterval = PingConfig.getInterval();
        if (!force && this.nextTriggerTime == 0) {
            return;
        }
        if (force) {
            cancel();
        }
        if (force || this.nextTriggerTime == 0) {
            // align the trigger to the next interval boundary of the elapsed time
            timerInterval -= SystemClock.elapsedRealtime() % timerInterval;
            // Example: an interval of 300,000 ms and an elapsed time of 1,000,000 ms leave 300,000
            // − 100,000 = 200,000 ms, so the alarm fires at wall time now + 200,000.
            this.nextTriggerTime = System.currentTimeMillis() + timerInterval;
        } else {
            // Otherwise the timer steps one interval past the last trigger; if that time has
            // already passed, it restarts from now plus a full interval.
            this.nextTriggerTime += timerInterval;
            if (this.nextTriggerTime < System.currentTimeMillis()) {
                this.nextTriggerTime = System.currentTimeMillis() + timerInterval;
            }
        }
        Intent intent = new Intent(PushServiceConstants.ACTION_TIMER);
        // Setting the package delivers the broadcast only to this app.
        intent.setPackage(this.context.getPackageName());
        scheduleAlarm(intent, this.nextTriggerTime);
    }

    @Override
    public boolean isRunning() {
        return this.nextTriggerTime != 0;
    }
}
