/* Stand-in for the MiPush SDK's job service: when the scheduler's job runs, it fires the timer broadcast. */
package com.xiaomi.push.service;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import vendor.push.common.utils.logger.PushLog;

public class XMJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        PushLog.info("job " + params.getJobId() + " fired");
        sendBroadcast(new Intent(PushServiceConstants.ACTION_TIMER).setPackage(getPackageName()));
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
