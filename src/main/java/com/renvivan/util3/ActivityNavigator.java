package com.renvivan.util3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity by class, with optional extras, plainly or for a result.
 */
public class ActivityNavigator {

    public static void start(Context context, Class<?> target) {
        start(context, target, null);
    }

    /**
     * A context that is not an activity starts the screen in a new task.
     */
    public static void start(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startForResult(Context context, Class<?> target, int requestCode) {
        startForResult(context, target, null, requestCode);
    }

    /**
     * The context must be an activity, which then receives the result.
     */
    public static void startForResult(Context context, Class<?> target, Bundle extras, int requestCode) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }
}
