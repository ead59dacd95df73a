/* Stand-in for the AWS SDK's CognitoUserPool: a user pool kept on the device, no network.
 * Users and their tokens live in the SharedPreferences "CognitoUserPoolStandIn" under
 * "<pool id>.<user>.<field>" (the last signed-in user under "<pool id>.LastAuthUser"), so a new start
 * of the app still knows them. Confirmation and reset codes are written to the log, tag
 * "CognitoStandIn", instead of mail or SMS. Callbacks of the ...InBackground calls come on the main
 * thread. */
package com.amazonaws.mobileconnectors.cognitoidentityprovider;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoAccessToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoIdToken;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.tokens.CognitoRefreshToken;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;

/**
 * The pool builds its own JWTs and keeps password digests on the device. Region and clientSecret
 * serve only to build tokens, whereas the SDK gets its tokens from Cognito.
 */
public class CognitoUserPool {

    static final String TAG = "CognitoStandIn";
    static final String PREFS_NAME = "CognitoUserPoolStandIn";
    static final String STATUS = "status";
    static final String PASSWORD = "password";
    static final String SUB = "sub";
    static final String CONFIRMATION_CODE = "confirmationCode";
    static final String RESET_CODE = "resetCode";
    static final String ID_TOKEN = "idToken";
    static final String ACCESS_TOKEN = "accessToken";
    static final String REFRESH_TOKEN = "refreshToken";
    static final String UNCONFIRMED = "UNCONFIRMED";
    static final String CONFIRMED = "CONFIRMED";
    static final int PASSWORD_MIN_LENGTH = 8;
    private static final long TOKEN_SECONDS = 60 * 60;
    private static final long REFRESH_TOKEN_SECONDS = 30L * 24 * 60 * 60;

    private final String userPoolId;
    private final String clientId;
    private final String clientSecret;
    private final Regions region;
    private final SharedPreferences prefs;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SecureRandom random = new SecureRandom();

    public CognitoUserPool(Context context, String userPoolId, String clientId, String clientSecret, Regions region) {
        this.userPoolId = userPoolId;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.region = region;
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getUserPoolId() {
        return userPoolId;
    }

    public String getClientId() {
        return clientId;
    }

    public CognitoUser getUser(String userId) {
        return new CognitoUser(this, userId);
    }

    /** The last user signed in on this device (a user without id when there is none). */
    public CognitoUser getCurrentUser() {
        return new CognitoUser(this, prefs.getString(userPoolId + ".LastAuthUser", null));
    }

    /** Creates an unconfirmed user and "sends" its confirmation code to the log. */
    public void signUpInBackground(final String userId, String password, CognitoUserAttributes userAttributes,
                                   Map<String, String> validationData, final SignUpHandler callback) {
        // userAttributes and validationData are never read, so attributes such as email are not
        // stored. The SDK sends both to Cognito.
        if (userId == null || userId.isEmpty()) {
            post(() -> callback.onFailure(new InvalidParameterException("Value at 'username' failed to satisfy constraint")));
            return;
        }
        if (CONFIRMED.equals(get(userId, STATUS))) {
            post(() -> callback.onFailure(new UsernameExistsException("User already exists")));
            return;
        }
        if (!conformsToPolicy(password)) {
            post(() -> callback.onFailure(new InvalidPasswordException("Password did not conform with policy: Password not long enough")));
            return;
        }
        // An unconfirmed user of that name is replaced, as Cognito lets a new sign-up do once the
        // old one is deleted.
        prefs.edit()
                .putString(key(userId, PASSWORD), hash(password))
                .putString(key(userId, STATUS), UNCONFIRMED)
                .putString(key(userId, SUB), UUID.randomUUID().toString())
                .apply();
        final CognitoUserCodeDeliveryDetails details = sendCode(userId, CONFIRMATION_CODE, "confirmation code");
        post(() -> callback.onSuccess(getUser(userId), false, details));
    }

    // ---- the store, used by CognitoUser ----

    String get(String userId, String field) {
        return prefs.getString(key(userId, field), null);
    }

    void put(String userId, String field, String value) {
        prefs.edit().putString(key(userId, field), value).apply();
    }

    void remove(String userId, String... fields) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String field : fields) {
            editor.remove(key(userId, field));
        }
        editor.apply();
    }

    void setPassword(String userId, String password) {
        put(userId, PASSWORD, hash(password));
    }

    boolean passwordMatches(String userId, String password) {
        return password != null && hash(password).equals(get(userId, PASSWORD));
    }

    static boolean conformsToPolicy(String password) {
        return password != null && password.length() >= PASSWORD_MIN_LENGTH;
    }

    /** A new 6-digit code, kept for the user and written to the log. */
    CognitoUserCodeDeliveryDetails sendCode(String userId, String field, String what) {
        String code = String.format("%06d", random.nextInt(1000000));
        put(userId, field, code);
        Log.i(TAG, what + " for " + userId + ": " + code);
        // The medium is picked only by whether the user name contains "@". Cognito picks it from
        // the user's attributes and the pool's settings.
        return new CognitoUserCodeDeliveryDetails(userId, userId.contains("@") ? "EMAIL" : "SMS",
                userId.contains("@") ? "email" : "phone_number");
    }

    /** New id and access tokens for the user, with the given refresh token or a new one; saved as the current session. */
    CognitoUserSession newSession(String userId, CognitoRefreshToken refreshToken) {
        if (refreshToken == null) {
            refreshToken = new CognitoRefreshToken(makeToken(userId, "refresh", REFRESH_TOKEN_SECONDS));
        }
        CognitoUserSession session = new CognitoUserSession(new CognitoIdToken(makeToken(userId, "id", TOKEN_SECONDS)),
                new CognitoAccessToken(makeToken(userId, "access", TOKEN_SECONDS)), refreshToken);
        prefs.edit()
                .putString(key(userId, ID_TOKEN), session.getIdToken().getJWTToken())
                .putString(key(userId, ACCESS_TOKEN), session.getAccessToken().getJWTToken())
                .putString(key(userId, REFRESH_TOKEN), refreshToken.getJWTToken())
                .putString(userPoolId + ".LastAuthUser", userId)
                .apply();
        return session;
    }

    /** Forgets the user's tokens (and the user as last signed-in one). */
    void clearSession(String userId) {
        remove(userId, ID_TOKEN, ACCESS_TOKEN, REFRESH_TOKEN);
        if (userId != null && userId.equals(prefs.getString(userPoolId + ".LastAuthUser", null))) {
            prefs.edit().remove(userPoolId + ".LastAuthUser").apply();
        }
    }

    void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private String makeToken(String userId, String use, long seconds) {
        try {
            long now = System.currentTimeMillis() / 1000;
            JSONObject payload = new JSONObject()
                    .put("sub", get(userId, SUB))
                    .put("iss", "https://cognito-idp." + region.getName() + ".amazonaws.com/" + userPoolId)
                    .put("aud", clientId)
                    .put("token_use", use)
                    .put("username", userId)
                    .put("iat", now)
                    .put("exp", now + seconds)
                    .put("jti", UUID.randomUUID().toString());
            // The header names HS256, but the third part is a SHA-256 digest of the unsigned part
            // followed by clientSecret. Cognito signs its tokens with RS256 keys.
            String unsigned = encode("{\"alg\":\"HS256\",\"typ\":\"JWT\"}") + "." + encode(payload.toString());
            return unsigned + "." + encode(hash(unsigned + clientSecret));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }

    private static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private String key(String userId, String field) {
        return userPoolId + "." + userId + "." + field;
    }
}
