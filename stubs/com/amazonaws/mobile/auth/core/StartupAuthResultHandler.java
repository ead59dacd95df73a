/* Stand-in for the AWS Mobile Auth StartupAuthResultHandler: told when resuming a session is done. */
package com.amazonaws.mobile.auth.core;

public interface StartupAuthResultHandler {

    void onComplete(StartupAuthResult authResults);
}
