package com.renvivan.receiver;

/**
 * Constants for broadcast messages that indicate the {@link RegistrationIntentService} update status.
 */
public class RegistrationBroadcastKeys {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
