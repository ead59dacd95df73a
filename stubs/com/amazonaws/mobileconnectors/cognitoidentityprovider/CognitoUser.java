/* Stand-in for the AWS SDK's CognitoUser: one user of the stand-in CognitoUserPool (kept on the
 * device). */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;

import static com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool.*;

public class CognitoUser {

    private final CognitoUserPool pool;
    private final String userId;

    CognitoUser(CognitoUserPool pool, String userId) {
        this.pool = pool;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserPoolId() {
        return pool.getUserPoolId();
    }

    // ---- sign-up confirmation ----

    public void confirmSignUpInBackground(String confirmationCode, boolean forcedAliasCreation, final GenericHandler callback) {
        // forcedAliasCreation is never read here, whereas the SDK sends it to Cognito along with
        // the code.
        final String status = pool.get(userId, STATUS);
        if (status == null) {
            fail(callback, new UserNotFoundException("Username/client id combination not found."));
        } else if (CONFIRMED.equals(status)) {
            fail(callback, new NotAuthorizedException("User cannot be confirmed. Current status is CONFIRMED"));
        } else if (confirmationCode == null || !confirmationCode.equals(pool.get(userId, CONFIRMATION_CODE))) {
            fail(callback, new CodeMismatchException("Invalid verification code provided, please try again."));
        } else {
            pool.put(userId, STATUS, CONFIRMED);
            pool.remove(userId, CONFIRMATION_CODE);
            pool.post(callback::onSuccess);
        }
    }

    public void resendConfirmationCodeInBackground(final VerificationHandler callback) {
        final String status = pool.get(userId, STATUS);
        if (status == null) {
            pool.post(() -> callback.onFailure(new UserNotFoundException("Username/client id combination not found.")));
        } else if (CONFIRMED.equals(status)) {
            pool.post(() -> callback.onFailure(new InvalidParameterException("User is already confirmed.")));
        } else {
            final CognitoUserCodeDeliveryDetails details = pool.sendCode(userId, CONFIRMATION_CODE, "confirmation code");
            pool.post(() -> callback.onSuccess(details));
        }
    }

    // ---- forgotten password ----

    public void forgotPasswordInBackground(final ForgotPasswordHandler callback) {
        final String status = pool.get(userId, STATUS);
        if (status == null) {
            pool.post(() -> callback.onFailure(new UserNotFoundException("Username/client id combination not found.")));
        } else if (UNCONFIRMED.equals(status)) {
            pool.post(() -> callback.onFailure(new InvalidParameterException(
                    "Cannot reset password for the user as there is no registered/verified email or phone_number")));
        } else {
            final CognitoUserCodeDeliveryDetails details = pool.sendCode(userId, RESET_CODE, "password reset code");
            pool.post(() -> callback.getResetCode(new ForgotPasswordContinuation(this, details, callback)));
        }
    }

    /** Sets the new password if the reset code is the one sent. */
    public void confirmPasswordInBackground(String verificationCode, String newPassword, final ForgotPasswordHandler callback) {
        Exception error = null;
        if (pool.get(userId, STATUS) == null) {
            error = new UserNotFoundException("Username/client id combination not found.");
        } else if (verificationCode == null || !verificationCode.equals(pool.get(userId, RESET_CODE))) {
            error = new CodeMismatchException("Invalid verification code provided, please try again.");
        } else if (!conformsToPolicy(newPassword)) {
            error = new InvalidPasswordException("Password does not conform to policy: Password not long enough");
        }
        if (error != null) {
            final Exception e = error;
            pool.post(() -> callback.onFailure(e));
            return;
        }
        pool.remove(userId, RESET_CODE);
        pool.setPassword(userId, newPassword);
        pool.post(callback::onSuccess);
    }

    // ---- session ----

    /** The tokens kept for this user (not checked). */
    public CognitoUserSession getCachedSession() {
        String id = pool.get(userId, ID_TOKEN);
        String access = pool.get(userId, ACCESS_TOKEN);
        String refresh = pool.get(userId, REFRESH_TOKEN);
        return new CognitoUserSession(id == null ? null : new CognitoIdToken(id),
                access == null ? null : new CognitoAccessToken(access),
                refresh == null ? null : new CognitoRefreshToken(refresh));
    }

    /** A valid session: the kept one, or one renewed with the refresh token; null if neither. */
    private CognitoUserSession validSession() {
        CognitoUserSession session = getCachedSession();
        if (session.isValid()) {
            return session;
        }
        CognitoRefreshToken refreshToken = session.getRefreshToken();
        // The renewal is done on the device by newSession, which keeps the same refresh token. The
        // SDK sends the refresh token to Cognito for new tokens.
        if (userId != null && refreshToken != null && pool.get(userId, STATUS) != null
                && refreshToken.getExpiration().getTime() > System.currentTimeMillis()) {
            return pool.newSession(userId, refreshToken);
        }
        return null;
    }

    /** Gets a session at once; asks the handler for the sign-in details when there is none. */
    public void getSession(AuthenticationHandler callback) {
        session(callback, false);
    }

    public void getSessionInBackground(AuthenticationHandler callback) {
        session(callback, true);
    }

    private void session(final AuthenticationHandler callback, boolean background) {
        final CognitoUserSession session = validSession();
        if (session != null) {
            run(() -> callback.onSuccess(session, null), background);
        } else {
            final AuthenticationContinuation continuation = new AuthenticationContinuation(this, background, callback);
            run(() -> callback.getAuthenticationDetails(continuation, userId), background);
        }
    }

    /** Checks the password (then that the user is confirmed) and starts a new session. */
    public void authenticate(AuthenticationDetails details, final AuthenticationHandler callback, boolean background) {
        Exception error = null;
        if (details == null || details.getPassword() == null) {
            error = new InvalidParameterException("Missing required parameter PASSWORD");
        } else if (pool.get(userId, STATUS) == null) {
            error = new UserNotFoundException("User does not exist.");
        } else if (!pool.passwordMatches(userId, details.getPassword())) {
            error = new NotAuthorizedException("Incorrect username or password.");
        } else if (UNCONFIRMED.equals(pool.get(userId, STATUS))) {
            error = new UserNotConfirmedException("User is not confirmed.");
        }
        if (error != null) {
            final Exception e = error;
            run(() -> callback.onFailure(e), background);
            return;
        }
        final CognitoUserSession session = pool.newSession(userId, null);
        run(() -> callback.onSuccess(session, null), background);
    }

    // ---- password change, sign-out ----

    public void changePasswordInBackground(String oldUserPassword, String newUserPassword, final GenericHandler callback) {
        if (validSession() == null) {
            fail(callback, new NotAuthorizedException("User is not authenticated"));
        } else if (!pool.passwordMatches(userId, oldUserPassword)) {
            fail(callback, new NotAuthorizedException("Incorrect username or password."));
        } else if (!conformsToPolicy(newUserPassword)) {
            fail(callback, new InvalidPasswordException("Password does not conform to policy: Password not long enough"));
        } else {
            pool.setPassword(userId, newUserPassword);
            pool.post(callback::onSuccess);
        }
    }

    /** Forgets this user's tokens on the device. */
    public void signOut() {
        pool.clearSession(userId);
    }

    private void fail(final GenericHandler callback, final Exception e) {
        pool.post(() -> callback.onFailure(e));
    }

    private void run(Runnable runnable, boolean background) {
        if (background) {
            pool.post(runnable);
        } else {
            runnable.run();
        }
    }
}
