/* Stand-in for the MiPush scheduler's TimerController, missing beside AlarmTimer and JobTimer:
   the callback type both timers implement. */
package com.xiaomi.push.service.scheduler;

public class TimerController {

    /** A keep-alive timer: setTimer(true) (re)starts it, setTimer(false) moves a running one on. */
    public interface TimerCallback {
        void cancel();

        void setTimer(boolean force);

        boolean isRunning();
    }
}
