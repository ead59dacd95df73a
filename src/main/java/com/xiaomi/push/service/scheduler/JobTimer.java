/*
 * Schedules the push ping through JobScheduler on API 21 and up, using job id 1 both to schedule
 * and to cancel. setTimer(true) cancels any pending job and schedules the first run on the next
 * interval boundary of elapsed time. Later non-forced calls, only while scheduled, book a full
 * interval ahead. The scheduled flag backs isRunning.
 */
package com.xiaomi.push.service.scheduler;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.SystemClock;

import com.xiaomi.push.service.XMJobService;

import vendor.push.common.utils.logger.PushLog;
import vendor.push.config.PingConfig;

@TargetApi(21)
public class JobTimer implements TimerController.TimerCallback {
    private boolean scheduled = false;
    Context context;
    JobScheduler jobScheduler;

    JobTimer(Context context) {
        this.context = context;
        this.jobScheduler = (JobScheduler) context.getSystemService("jobscheduler");
    }

    @Override
    public void cancel() {
        this.scheduled = false;
        this.jobScheduler.cancel(1);
    }

    void scheduleJob(long delay) {
        JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(this.context.getPackageName(), XMJobService.class.getName()));
        builder.setMinimumLatency(delay);
        // Minimum latency and override deadline are both set to delay, so the job is due at that
        // moment, and the deadline lets it run even if the network requirement is not met.
        builder.setOverrideDeadline(delay);
        builder.setRequiredNetworkType(1);
        // Not persisted, so the job is not kept across a reboot.
        builder.setPersisted(false);
        PushLog.info("schedule Job = " + builder.build().getId() + " in " + delay);
        this.jobScheduler.schedule(builder.build());
    }

    @Override
    public void setTimer(boolean force) {
        if (force || this.scheduled) {
            long timerInterval = PingConfig.getInterval();
            if (force) {
                cancel();
                // Same alignment as the alarm timer: for an interval of 300,000 ms and an elapsed
                // time of 1,000,000 ms, the delay is 200,000 ms.
                timerInterval -= SystemClock.elapsedRealtime() % timerInterval;
            }
            this.scheduled = true;
            scheduleJob(timerInterval);
        }
    }

    @Override
    public boolean isRunning() {
        return this.scheduled;
    }
}
