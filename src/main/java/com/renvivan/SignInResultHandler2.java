/*
 * Handles a finished sign-in. On success it announces the provider's display name in a log entry
 * and a long toast, then opens the main page with FLAG_ACTIVITY_CLEAR_TOP. A cancel returns false.
 */
package com.renvivan;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.amazonaws.mobile.auth.core.DefaultSignInResultHandler;
import com.amazonaws.mobile.auth.core.IdentityProvider;
import com.renvivan.activity.MainPageActivity;

public class SignInResultHandler2 extends DefaultSignInResultHandler {
    private static final String TAG = "d";

    /**
     * Starts the main activity of the app.
     */
    @Override
    public void onSuccess(final Activity activity, final IdentityProvider provider) {
        // The provider may be null; then the log and toast are skipped, but the main page still
        // opens.
        if (provider != null) {
            Log.d(TAG, String.format("User sign-in with %s provider succeeded",
                    provider.getDisplayName()));
            Toast.makeText(
                    activity,
                    String.format(activity.getString(R.string.sign_in_succeeded_message_format),
                            provider.getDisplayName()), Toast.LENGTH_LONG).show();
        }

        activity.startActivity(new Intent(activity, MainPageActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    @Override
    public boolean onCancel(final Activity initiatingActivity) {
        return false;
    }
}
