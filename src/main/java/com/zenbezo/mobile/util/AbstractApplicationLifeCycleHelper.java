package com.zenbezo.mobile.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Tells when the app as a whole comes to the foreground (its first activity starts) and goes to the
 * background (its last started activity stops). A stop for a configuration change is not counted as
 * going to the background.
 */
public abstract class AbstractApplicationLifeCycleHelper {

    private int startedActivities;
    private boolean changingConfiguration;

    public AbstractApplicationLifeCycleHelper(final Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (++startedActivities == 1 && !changingConfiguration) {
                    applicationEnteredForeground();
                }
                changingConfiguration = false;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                changingConfiguration = activity.isChangingConfigurations();
                if (--startedActivities == 0 && !changingConfiguration) {
                    applicationEnteredBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /** Called when the first activity of the app starts. */
    protected abstract void applicationEnteredForeground();

    /** Called when the last started activity of the app stops. */
    protected abstract void applicationEnteredBackground();
}
