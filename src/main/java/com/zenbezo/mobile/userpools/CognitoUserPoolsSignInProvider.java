/*
 * Signs users in, signs them up and resets passwords against a Cognito user pool, and sends names
 * whose place number starts with "+86" to a separate HTTP service through ServerApi2. initialize
 * builds the pool from the AWSConfiguration, and initializeSignInButton binds the sign-in view and
 * the activity, so both must run before any click or activity result arrives. Cognito callbacks
 * arrive on the handler fields, which park continuations in fields and open screens with
 * startActivityForResult. handleActivityResult then picks up each screen's result by request code
 * and resumes the matching continuation or request. The username, password, verification code and
 * two server URLs are shared mutable fields that later steps read and rewrite.
 */
package com.zenbezo.mobile.userpools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.signin.SignInProvider;
import com.amazonaws.mobile.auth.core.signin.SignInProviderResultHandler;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognito.exceptions.NetworkException;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUser;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserAttributes;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserCodeDeliveryDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.ForgotPasswordHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.GenericHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.SignUpHandler;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.VerificationHandler;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentityprovider.model.CodeMismatchException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidParameterException;
import com.amazonaws.services.cognitoidentityprovider.model.InvalidPasswordException;
import com.amazonaws.services.cognitoidentityprovider.model.NotAuthorizedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.amazonaws.services.cognitoidentityprovider.model.UserNotFoundException;
import com.amazonaws.services.cognitoidentityprovider.model.UsernameExistsException;
import com.welnotor.CustomDialog;
import com.welnotor.ViewHelper;
import com.renvivan.R;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.PwdCodeActivity;
import com.renvivan.model.ChinaOperationResponse;
import com.renvivan.model.ChinaVerificationResponse;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.ResponseBean;
import com.renvivan.util2.RobotUtils;
import com.renvivan.util2.RequestTask;
import com.renvivan.util2.PlaceCodeHelper;
import com.renvivan.util2.LoadingDialog;
import com.renvivan.util2.TaskExecutor;
import com.renvivan.util2.Endpoints;
import com.renvivan.util3.SharedPrefs;
import com.renvivan.util3.ToastUtils;
import com.renvivan.api.ServerApi2;

import java.util.HashSet;
import java.util.Set;

/**
 * This implementation of the {@link SignInProvider} provides an sign-in
 * provider for user pools.
 *
 * To customize the look of the sign-in views for user pools, update the
 * {@link UserPoolSignInView} attributes in the application's layout XML.
 */
public class CognitoUserPoolsSignInProvider implements SignInProvider {

    /**
     * Base for the six request codes below, which use the consecutive offsets 42 to 47. For
     * example, FORGOT_PASSWORD_REQUEST_CODE is 10608 + 42 = 10650 and REQUEST_CODE_PROTOCOL is
     * 10608 + 47 = 10655. Because the codes are distinct, handleActivityResult can switch on them
     * without one flow catching another's result.
     */
    private static final int REQUEST_CODE_START = 10608;
    /**
     * Public so that code outside this class can start a screen under it. A RESULT_OK result
     * carrying VERIFICATION_CODE and PASSWORD extras completes the stored forgot-password
     * continuation.
     */
    public static final int FORGOT_PASSWORD_REQUEST_CODE = CognitoUserPoolsSignInProvider.REQUEST_CODE_START
            + 42;
    private static final int SIGN_UP_REQUEST_CODE = CognitoUserPoolsSignInProvider.REQUEST_CODE_START + 43;
    private static final int MFA_REQUEST_CODE = CognitoUserPoolsSignInProvider.REQUEST_CODE_START + 44;
    private static final int VERIFICATION_REQUEST_CODE = CognitoUserPoolsSignInProvider.REQUEST_CODE_START + 45;
    /**
     * A result under this code starts the reset flow. handleActivityResult reads the entered
     * username and calls forgotPasswordInBackground, whose getResetCode callback parks the
     * continuation that FORGOT_PASSWORD_REQUEST_CODE later resumes.
     */
    public static final int GET_VERIFICATION_REQUEST_CODE = CognitoUserPoolsSignInProvider.REQUEST_CODE_START
            + 46;
    /**
     * A RESULT_OK result under this code runs startRegister.
     */
    public static final int REQUEST_CODE_PROTOCOL=CognitoUserPoolsSignInProvider.REQUEST_CODE_START + 47;

    private static final String LOG_TAG = CognitoUserPoolsSignInProvider.class.getSimpleName();
    private static final String AWS_CONFIGURATION_FILE = "AWSConfiguration";
    /**
     * Shortest password accepted for sign-up and reset. A 7-character password is rejected locally
     * before any service call, and RobotUtils.isWeakPassword applies its own further check.
     */
    private static final int PASSWORD_MIN_LENGTH = 8;

    /**
     * Marker that getErrorMessageFromException cuts at; only the text before the first occurrence
     * is kept.
     */
    private static final String USERPOOLS_EXCEPTION_PREFIX = "(Service";
    /**
     * Codes that isRequestCodeOurs claims. SIGN_UP_REQUEST_CODE is included, so its result is
     * claimed even though handleActivityResult takes no action for it. The double-brace
     * initializer fills an anonymous HashSet subclass once, at class load.
     */
    private static final Set<Integer> REQUEST_CODES  = new HashSet<Integer>() {{
        add(FORGOT_PASSWORD_REQUEST_CODE);
        add(SIGN_UP_REQUEST_CODE);
        add(MFA_REQUEST_CODE);
        add(VERIFICATION_REQUEST_CODE);
        add(GET_VERIFICATION_REQUEST_CODE);
        add(REQUEST_CODE_PROTOCOL);
    }};
    /**
     * Style values copied from the sign-in view in initializeSignInButton. They are static so the
     * package-level getters can return them without an instance, and the most recent call's values
     * apply to all instances.
     */
    private static boolean isBackgroundColorFullScreenEnabled;

    private static int backgroundColor;
    private static String fontFamily;
    /**
     * Session cached by the last successful Cognito sign-in or silent refresh, and read by
     * getToken. signOut and a failed refreshUserSignInState set it back to null.
     */
    private CognitoUserSession cognitoUserSession;
    // Client configuration used to set up the cognitoUserPool below.
    private AWSConfiguration awsConfiguration;
    // User interface elements.
    private Activity activity;
    /**
     * Application context from initialize, used for intents and resources. The activity field, set
     * later in initializeSignInButton, is what dialogs and startActivityForResult use.
     */
    private Context context;
    /**
     * Told of success or error on the Cognito path. It is set in initializeSignInButton, and each
     * use checks it for null first.
     */
    private SignInProviderResultHandler resultsHandler;
    /**
     * Built in initialize from the pool's region and id.
     */
    private String cognitoLoginKey;

    /**
     * Working state shared across flows. The login listener, the sign-up click, activity results
     * and server callbacks all write these fields, and later steps read them instead of taking
     * arguments, so the order of steps decides which value a call sees.
     */
    private String username;
    private String password;
    private String verificationCode;
    /**
     * Server URLs passed between the "+86" steps. getChinaVerificationCodeRequest stores
     * register_url for registerChinaNewAccount, which in turn stores pre_login_url for
     * requestLoginUrl. Both stay null until those responses arrive.
     */
    private String register_url;
    private String pre_login_url;

    /**
     * Continuations parked by the Cognito callbacks until the user's input comes back through
     * handleActivityResult.
     */
    private ForgotPasswordContinuation forgotPasswordContinuation;
    private MultiFactorAuthenticationContinuation multiFactorAuthenticationContinuation;
    private CognitoUserPool cognitoUserPool;
    /**
     * Callbacks for the reset flow. getResetCode only stores the continuation; nothing resumes
     * until FORGOT_PASSWORD_REQUEST_CODE returns with a code and a new password.
     */
    private ForgotPasswordHandler forgotPasswordHandler = new ForgotPasswordHandler() {
        @Override
        public void getResetCode(ForgotPasswordContinuation forgotPasswordContinuation) {
            CognitoUserPoolsSignInProvider.this.forgotPasswordContinuation = forgotPasswordContinuation;
        }

        @Override
        public void onSuccess() {
            Log.d(LOG_TAG, "Password change succeeded.");
            LoadingDialog.dismissLoading();
            ViewHelper.showDialog(activity,
                    activity.getString(R.string.title_activity_forgot_password),
                    activity.getString(R.string.password_change_success));
        }

        @Override
        public void onFailure(Exception e) {
            LoadingDialog.dismissLoading();
            Log.e(LOG_TAG, "Password change failed.", e);
            String message;
            // Maps the three known exception types to their own messages. Any other failure shows
            // the generic error toast.
            if (e instanceof InvalidParameterException) {
                message = activity.getString(R.string.password_change_no_verification_failed);
            } else if (e instanceof InvalidPasswordException) {
                message = activity.getString(R.string.password_policy);
            } else if (e instanceof CodeMismatchException) {
                message = activity.getString(R.string.invalid_verification_code);
            } else {
                message = activity.getString(R.string.toast_hand_error);
            }
            ToastUtils.showToast(context,message);
        }
    };
    /**
     * Outcome of signUpInBackground from registerNewAccount. An already-confirmed user gets a
     * success dialog showing the user ID. Otherwise the verification screen opens, and its result
     * comes back under VERIFICATION_REQUEST_CODE.
     */
    private SignUpHandler signUpHandler = new SignUpHandler() {
        @Override
        public void onSuccess(CognitoUser cognitoUser, boolean userConfirmed,
                              CognitoUserCodeDeliveryDetails cognitoUserCodeDeliveryDetails) {
            LoadingDialog.dismissLoading();
            if (userConfirmed) {
                Log.d(LOG_TAG, "Signed up. User ID = " + cognitoUser.getUserId());
                ViewHelper.showDialog(activity,
                        activity.getString(R.string.title_activity_sign_up),
                        activity.getString(R.string.sign_up_success) + " " + cognitoUser.getUserId());
            } else {
                Log.w(LOG_TAG, "Additional confirmation for sign up.");
                startVerificationActivity();
            }
        }

        @Override
        public void onFailure(Exception e) {
            LoadingDialog.dismissLoading();
            Log.e(LOG_TAG, "Sign up failed.", e);
            // Starts from the generic sign-up failure text and replaces it for the three
            // recognised exception types.
            String message = activity.getString(R.string.sign_up_failed);
            if (e instanceof UsernameExistsException) {
                message = activity.getString(R.string.an_account_already_exits);
            } else if (e instanceof InvalidParameterException) {
                message = activity.getString(R.string.username_invalid);
            } else if (e instanceof InvalidPasswordException) {
                message = activity.getString(R.string.password_policy);
            }
            ViewHelper.showDialog(activity, activity.getString(R.string.title_dialog_sign_up_failed), message);
        }
    };
    /**
     * Called after confirmSignUpInBackground. On success, verificationCheckSuccess switches the
     * view back and clicks sign-in, whose listener rereads the username and password from the
     * form.
     */
    private GenericHandler signUpConfirmationHandler = new GenericHandler() {
        @Override
        public void onSuccess() {
            verificationCheckSuccess();
        }

        @Override
        public void onFailure(Exception e) {
            Log.e(LOG_TAG, "Failed to confirm user.", e);
            ViewHelper.showDialog(activity,
                    activity.getString(R.string.title_activity_sign_up_confirm),
                    activity.getString(R.string.sign_up_confirm_failed) + " "
                            + activity.getString(R.string.invalid_verification_code));
        }
    };
    /**
     * Drives the Cognito sign-in that the login listener starts with getSessionInBackground.
     * Custom authentication challenges are rejected with UnsupportedOperationException.
     */
    private AuthenticationHandler authenticationHandler = new AuthenticationHandler() {
        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            throw new UnsupportedOperationException("Not supported in this sample.");
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            // The API needs user sign-in credentials to continue
            if (CognitoUserPoolsSignInProvider.this.username != null && CognitoUserPoolsSignInProvider.this.password != null) {
                // Uses this provider's username and password fields, already prefixed by
                // setUserName, rather than the username argument. If either field is null, no
                // details are supplied and continueTask is not called.
                AuthenticationDetails authenticationDetails = new AuthenticationDetails(CognitoUserPoolsSignInProvider.this.username, CognitoUserPoolsSignInProvider.this.password,  null);

                // Pass the user sign-in credentials to the continuation
                authenticationContinuation.setAuthenticationDetails(authenticationDetails);
                // Allow the sign-in to continue
                authenticationContinuation.continueTask();
            }
        }

        @Override
        public void getMFACode(final MultiFactorAuthenticationContinuation continuation) {
            // Parks the continuation and opens MFAActivity. Under MFA_REQUEST_CODE,
            // handleActivityResult supplies the code and calls continueTask.
            multiFactorAuthenticationContinuation = continuation;
            Intent mfaActivity = new Intent(context, MFAActivity.class);
            activity.startActivityForResult(mfaActivity, MFA_REQUEST_CODE);
        }

        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice newDevice) {
            Log.i(LOG_TAG, "Logged in. " + cognitoUserSession.getIdToken());

            // Cache the session for later use.
            CognitoUserPoolsSignInProvider.this.cognitoUserSession = cognitoUserSession;

            // The caller hears of success only when a results handler was bound.
            if (resultsHandler != null) {
                resultsHandler.onSuccess(CognitoUserPoolsSignInProvider.this);
            }
        }

        @Override
        public void onFailure(Exception exception) {
            Log.e(LOG_TAG, "Failed to login.", exception);
            // Any sign-in failure wipes all SharedPrefs, including the login name, password and
            // place values the login listener saved just before.
            SharedPrefs.getInstance().clear();
            // An unconfirmed account is not reported as a failure. Instead a fresh confirmation
            // code is requested and the verification screen opens.
            if(exception instanceof UserNotConfirmedException){
                LoadingDialog.dismissLoading();
                resendConfirmationCode();
                return;
            }

            // Stays empty for other exception types, so the dialog then shows only the
            // login_failed text followed by a space.
            String message = "";
            if (exception instanceof UserNotFoundException) {
                message = activity.getString(R.string.user_does_not_exist);
            } else if (exception instanceof NotAuthorizedException) {
                message = activity.getString(R.string.incorrect_username_or_password);
            } else if (exception instanceof NetworkException) {
                message = activity.getString(R.string.error_remote_server_timeout);
            }

            LoadingDialog.dismissLoading();
            if (resultsHandler != null) {
                ViewHelper.showDialog(activity,
                        activity.getString(R.string.title_activity_sign_in),
                        activity.getString(R.string.login_failed) + " " + message);
                resultsHandler.onError(CognitoUserPoolsSignInProvider.this, exception);
            }
        }
    };
    private UserPoolSignInView userPoolSignInView;
    private CustomDialog customDialog;
    private TextView placeNumTV,placeText;

    /**
     * Strips service detail from an exception's text. A localized message such as "User does not
     * exist. (Service: X)" becomes "User does not exist. " with the trailing space kept. A message
     * without the marker is returned whole. When there is no localized message, getMessage is
     * returned instead, and it may be null.
     */
    private static String getErrorMessageFromException(Exception exception) {
        final String localizedMessage = exception.getLocalizedMessage();
        if (localizedMessage == null) {
            return exception.getMessage();
        }

        int startServicePrefix = localizedMessage.indexOf(USERPOOLS_EXCEPTION_PREFIX);

        if (startServicePrefix == -1) {
            return localizedMessage;
        }
        return localizedMessage.substring(0, startServicePrefix);
    }

    /**
     * Package-level getters for the static style fields. Until initializeSignInButton has run,
     * they return the defaults 0, false and null.
     */
    static int getBackgroundColor() {
        return backgroundColor;
    }

    static boolean isBackgroundColorFullScreen() {
        return isBackgroundColorFullScreenEnabled;
    }

    static String getFontFamily() {
        return fontFamily;
    }

    /**
     * @return the Cognito login key.
     */
    @Override
    public String getCognitoLoginKey() {
        return cognitoLoginKey;
    }

    /**
     * @return the Cognito user pool.
     */
    public CognitoUserPool getCognitoUserPool() {
        return cognitoUserPool;
    }

    /**
     * Returns the ID token, not the access token, as a JWT string, or null when no session is
     * cached.
     */
    @Override
    public String getToken() {
        return (cognitoUserSession == null) ? null : cognitoUserSession.getIdToken().getJWTToken();
    }

    /**
     * Handles sign up, forgot password and MFA flows.
     *
     * @param requestCode the original request code.
     * @param resultCode result of invoked activity.
     * @param data data from the invoked activity.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK, including a cancelled screen, is ignored, so parked
        // continuations stay as they were.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        String placeNumber;
        switch(requestCode) {
            case FORGOT_PASSWORD_REQUEST_CODE:
                LoadingDialog.showHandLoading(context);
                verificationCode = data.getStringExtra(AttributeKeys.VERIFICATION_CODE);
                password = data.getStringExtra(AttributeKeys.PASSWORD);

                // Validates the new password before touching the continuation. Each early return
                // must dismiss the loading indicator shown just above.
                if (password.length() < PASSWORD_MIN_LENGTH||RobotUtils.isWeakPassword(password)) {
                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_forgot_password),
                            activity.getString(R.string.password_change_failed) + " " +
                                    activity.getString(R.string.password_policy));
                    LoadingDialog.dismissLoading();
                    return;
                }

                Log.d(LOG_TAG, "verificationCode received.");
                // The continuation exists only after this instance ran forgotPasswordInBackground
                // and received getResetCode.
                if (forgotPasswordContinuation == null || TextUtils.isEmpty(verificationCode)) {
                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_forgot_password),
                            activity.getString(R.string.invalid_verification_code));
                    LoadingDialog.dismissLoading();
                    return;
                }

                // Both the password and the code must be set before continueTask. The outcome
                // arrives in forgotPasswordHandler.
                forgotPasswordContinuation.setPassword(password);
                forgotPasswordContinuation.setVerificationCode(verificationCode);
                forgotPasswordContinuation.continueTask();
                break;
            // Nothing to do here; registration runs through startRegister, not the sign-up
            // screen's result.
            case SIGN_UP_REQUEST_CODE:
                break;
            case MFA_REQUEST_CODE:
                verificationCode = data.getStringExtra(AttributeKeys.VERIFICATION_CODE);
                // An empty code shows a dialog and returns without continueTask, so the MFA
                // continuation stays parked for another attempt.
                if (verificationCode.length() < 1) {
                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_mfa),
                            activity.getString(R.string.mfa_failed) + " " +
                                    activity.getString(R.string.mfa_code_empty));
                    return;
                }
                Log.d(LOG_TAG, "verificationCode received.");
                multiFactorAuthenticationContinuation.setMfaCode(verificationCode);
                multiFactorAuthenticationContinuation.continueTask();
                break;
            case VERIFICATION_REQUEST_CODE:
                // The verification screen returns the username that startVerificationActivity
                // passed in under the same "username" key. It is lowercased again to match how it
                // was stored.
                username = data.getStringExtra(AttributeKeys.USERNAME).toLowerCase();
                verificationCode = data.getStringExtra(AttributeKeys.VERIFICATION_CODE);

                if (username.length() < 1) {
                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_sign_up_confirm),
                            activity.getString(R.string.sign_up_confirm_title) + " " +
                                    activity.getString(R.string.sign_up_username_missing));
                    return;
                }

                if (verificationCode.length() < 1) {
                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_sign_up_confirm),
                            activity.getString(R.string.sign_up_confirm_title) + " " +
                                    activity.getString(R.string.sign_up_confirm_code_missing));
                    return;
                }

                Log.d(LOG_TAG, "username = " + username);
                Log.d(LOG_TAG, "verificationCode received.");

                // Names registered on the "+86" path carry a "+86-" prefix from setUserName, so
                // the prefix selects server registration over Cognito confirmation. For example,
                // "+86-123" goes to registerChinaNewAccount and "+15551234" to
                // confirmSignUpInBackground.
                if (username.startsWith("+86")) {
                    registerChinaNewAccount();
                }else
                    cognitoUserPool.getUser(username).confirmSignUpInBackground(verificationCode, true, signUpConfirmationHandler);
                break;
            case GET_VERIFICATION_REQUEST_CODE:
                // Reads the username fresh from the form, so the reset does not depend on values
                // stored by earlier flows.
                username = userPoolSignInView.getEnteredUserName().toLowerCase();
                if(username.length() < 1) {
                    Log.w(LOG_TAG, "Missing username.");
                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_sign_in),
                            activity.getString(R.string.sign_up_username_missing));
                    break;
                }

                // Only phone-number usernames get the place number prefixed, and with no dash:
                // "+1" and "5551234" become "+15551234". Unlike setUserName, a "+86" place number
                // gets no dash here.
                placeNumber=placeNumTV.getText().toString();
                if (RobotUtils.isPhoneNumber(username)) {
                    username=placeNumber+username;
                }
                cognitoUserPool.getUser(username).forgotPasswordInBackground(forgotPasswordHandler);
                break;
            case REQUEST_CODE_PROTOCOL:
                startRegister();
                break;
            default:
                Log.e(LOG_TAG, "Unknown Request Code sent.");
                break;
        }
    }

    /**
     * Must run before any sign-in, refresh or activity result, since all of them use
     * cognitoUserPool. A missing configuration value makes one of the getters below throw
     * IllegalArgumentException.
     */
    @Override
    public void initialize(final Context context, final AWSConfiguration awsConfiguration) {
        this.context = context;
        this.awsConfiguration = awsConfiguration;

        Log.d(LOG_TAG, "初始化用户池：initalizing Cognito User Pools");

        // Obtain the reference to the user pool.
        final Regions awsRegion = Regions.fromName(getCognitoUserPoolRegion());
        cognitoUserPool = new CognitoUserPool(context, getCognitoUserPoolId(),
                getCognitoUserPoolClientId(), getCognitoUserPoolClientSecret(), awsRegion);
        // Key of the form "cognito-idp.<region>.amazonaws.com/<pool id>". For example, region
        // us-east-1 gives "cognito-idp.us-east-1.amazonaws.com/" followed by the pool id.
        cognitoLoginKey = "cognito-idp." + awsRegion.getName() + ".amazonaws.com/" + getCognitoUserPoolId();
    }

    /**
     * True exactly for the six codes in REQUEST_CODES.
     */
    @Override
    public boolean isRequestCodeOurs(int requestCode) {
        return REQUEST_CODES.contains(requestCode);
    }

    @Override
    public String refreshToken() {
        // Refreshes only when a session is cached but no longer valid. With no cached session it
        // returns null through getToken. If the refresh fails, the stale session stays and its
        // token is returned.
        if(cognitoUserSession != null && !cognitoUserSession.isValid()) {
            RefreshSessionAuthenticationHandler handler = new RefreshSessionAuthenticationHandler();
            // getSession reports on the calling thread, unlike the InBackground calls used
            // elsewhere, so the handler already holds its outcome on the next line.
            cognitoUserPool.getCurrentUser().getSession(handler);
            if(handler.getUserSession() != null) {
                cognitoUserSession = handler.getUserSession();
            } else {
                Log.e(LOG_TAG, "Could not refresh the Cognito User Pool Token.");
            }
        }
        return getToken();
    }

    @Override
    public boolean refreshUserSignInState() {
        // A cached valid session answers at once. Otherwise a silent restore is tried for the
        // SDK's current user. RefreshSessionAuthenticationHandler never supplies credentials, so
        // the restore succeeds only from tokens the SDK already holds.
        if (cognitoUserSession != null && cognitoUserSession.isValid()) {
            return true;
        }

        RefreshSessionAuthenticationHandler handler = new RefreshSessionAuthenticationHandler();
        cognitoUserPool.getCurrentUser().getSession(handler);

        if (handler.getUserSession() != null) {
            cognitoUserSession = handler.getUserSession();
            Log.i(LOG_TAG, "refreshUserSignInState: Signed in with Cognito.");
            return true;
        }

        Log.i(LOG_TAG, "refreshUserSignInState: Not signed in with Cognito.");
        cognitoUserSession = null;
        return false;
    }

    @Override
    public void signOut() {
        // Acts only when the pool and a current user exist. It clears the cached session and the
        // held credentials, but not the values saved in SharedPrefs.
        if (cognitoUserPool != null && cognitoUserPool.getCurrentUser() != null){
            cognitoUserPool.getCurrentUser().signOut();
            cognitoUserSession = null;
            username = null;
            password = null;

        }
    }

    @Override
    public String getDisplayName() {
        return "Amazon Cognito Your User Pools";
    }

    /**
     * Each config getter reads one key from the "CognitoUserPool" section. A missing section
     * (optJsonObject returning null) or a missing key lands in the catch and is rethrown as
     * IllegalArgumentException naming that key.
     */
    private String getCognitoUserPoolClientId() throws IllegalArgumentException {
        try {
            return awsConfiguration.optJsonObject("CognitoUserPool").getString("AppClientId");
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Cannot find the CognitoUserPool AppClientId from the " + AWS_CONFIGURATION_FILE + " file.", e);
        }
    }

    /**
     * @return Cognito user pool client secret
     */
    private String getCognitoUserPoolClientSecret() throws IllegalArgumentException {
        try {
            return awsConfiguration.optJsonObject("CognitoUserPool").getString("AppClientSecret");
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Cannot find the CognitoUserPool AppClientSecret from the " + AWS_CONFIGURATION_FILE + " file.", e);
        }
    }

    /**
     * @return Cognito user pool id
     */
    private String getCognitoUserPoolId() throws IllegalArgumentException {
        try {
            return awsConfiguration.optJsonObject("CognitoUserPool").getString("PoolId");
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot find the PoolId from the " + AWS_CONFIGURATION_FILE + " file.", e);
        }
    }

    /**
     * @return Cognito user pool region
     */
    private String getCognitoUserPoolRegion() throws IllegalArgumentException {
        try {
            return awsConfiguration.optJsonObject("CognitoUserPool").getString("Region");
        } catch (Exception e) {
            throw new IllegalArgumentException(
                    "Cannot find the CognitoUserPool Region from the " + AWS_CONFIGURATION_FILE + " file.", e);
        }
    }

    /**
     * Binds the sign-in view. It stores the activity and result handler, copies the style values,
     * wires the sign-up text and returns the login listener, which is also set on rootView. It
     * must follow initialize, because the listener uses context and cognitoUserPool.
     */
    @Override
    public View.OnClickListener initializeSignInButton(final Activity callingActivity,
            final View rootView,
            final SignInProviderResultHandler signInResultHandler) {
        activity = callingActivity;
        resultsHandler = signInResultHandler;

        userPoolSignInView = activity.findViewById(R.id.user_pool_sign_in_view_id);
        backgroundColor = userPoolSignInView.getBackgroundColor();
        fontFamily = userPoolSignInView.getFontFamily();
        isBackgroundColorFullScreenEnabled = userPoolSignInView.isBackgroundColorFullScreen();
        userPoolSignInView.getSignUpTextView()
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Checks run in order: a username must be entered, then the password must
                        // meet length and strength. Only when both pass does the statement dialog
                        // open, and its button starts registration.
                        username = userPoolSignInView.getEnteredUserName().toLowerCase();
                        password = userPoolSignInView.getEnteredPassword();

                        if (username.length() < 1) {
                            ViewHelper.showDialog(activity,
                                    activity.getString(R.string.title_activity_sign_up),
                                    activity.getString(R.string.sign_up_failed) + " " +
                                            activity.getString(R.string.sign_up_username_missing));
                            return;
                        }
                        if (password.length() < PASSWORD_MIN_LENGTH
                                ||(RobotUtils.isWeakPassword(password))) {
                            ViewHelper.showDialog(activity,
                                    activity.getString(R.string.title_activity_sign_up),
                                    activity.getString(R.string.sign_up_failed) + " " +
                                            activity.getString(R.string.password_policy));
                            return;
                        }

                        showRegisterStateDialog();

                    }

                });

        // Place number and place name fields. The login and registration flows prefix the place
        // number to the username, and the login listener also saves both values.
        placeNumTV=userPoolSignInView.getPlaceNum();
        placeText=userPoolSignInView.getPlaceText();
        View.OnClickListener loginLister= new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.showLoading(activity,context.getResources().getString(R.string.login_ing),false,false);
                // The username is reread on each click before setUserName rewrites it, so the
                // prefix is never doubled. With place "+86" and name "123", the username becomes
                // "+86-123" and goes to requestLoginUrl; other place numbers go to Cognito.
                username = userPoolSignInView.getEnteredUserName().toLowerCase();
                password = userPoolSignInView.getEnteredPassword();
                String placeNum = placeNumTV.getText().toString();
                String placeName = placeText.getText().toString();
                SharedPrefs.getInstance().saveString("place_num", placeNum);
                SharedPrefs.getInstance().saveString("loginName", username);
                SharedPrefs.getInstance().saveString("password", password);
                SharedPrefs.getInstance().saveString("place_name", placeName);
                setUserName(placeNum);
                if (placeNum.startsWith("+86")) {
                    requestLoginUrl();
                }else
                    cognitoUserPool.getUser(username).getSessionInBackground(authenticationHandler);
            }
        };

        rootView.setOnClickListener(loginLister);
        return loginLister;
    }

    /**
     * Show Register Reminder Dialog,then start registering with protocol
     */
    private void showRegisterStateDialog() {
        // Registration starts only from this dialog's single button, after the statement has been
        // shown.
        customDialog = new CustomDialog(activity);
        customDialog.setOnlyMsg(R.string.state_ment, R.drawable.shape_bg_search_edit);
        customDialog.setSingleBtn(activity.getString(R.string.dialog_know), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                startRegister();
            }
        });
        customDialog.show();

    }

    /**
     * Rewrites username in place, so call it once per fresh read. With "+86", the result is the
     * place number, a dash and the name, e.g. "+86-123". Other place numbers are prefixed without
     * a dash only when RobotUtils.isPhoneNumber accepts the name, e.g. "+15551234". An empty place
     * number leaves the name unchanged.
     */
    private void setUserName(String placeNum){
        if (placeNum.startsWith("+86")) {
            username=placeNum+"-"+username;
        }else if (RobotUtils.isPhoneNumber(username)) {
            username=placeNum+username;
        }
    }

    /**
     * Casts the context to Activity, so it needs an Activity. handleActivityResult takes no action
     * for SIGN_UP_REQUEST_CODE.
     */
    public static void signUp(Context context) {
        final Intent intent = new Intent(context, SignUpActivity.class);
        ((Activity) context).startActivityForResult(intent, SIGN_UP_REQUEST_CODE);
    }

    // 拿Url
    private void requestLoginUrl() {
        // Sends the username and pre_login_url to the pre-login call, and treats a null body as a
        // failure. On success, the returned URL goes into the shared Endpoints.baseUrl and sign-in
        // continues against it. The loading indicator shown by the login listener stays up until
        // startLoginInChina finishes.
        TaskExecutor.execute(new RequestTask<ChinaOperationResponse>() {
            @Override
            public void onFail(ResponseBean<ChinaOperationResponse> responseBean) {
                LoadingDialog.dismissLoading();
                ChinaOperationResponse ResponseBody = responseBean.getObject();
                String failReason = "";
                if (ResponseBody != null) {
                    failReason = ResponseBody.getFail_Reason();
                }
                // With no response body, the fail reason stays an empty string when passed to
                // RobotUtils.getErrorMessage.
                String message = RobotUtils.getErrorMessage(activity,failReason);
                ViewHelper.showDialog(activity, null, message);

            }

            @Override
            public void onSuccess(ResponseBean<ChinaOperationResponse> responseBean) {
                ChinaOperationResponse ResponseBody = responseBean.getObject();
                if (ResponseBody == null) {
                    LoadingDialog.dismissLoading();
                    ViewHelper.showDialog(activity, null, RobotUtils.getErrorMessage(activity, null));
                    return;
                }
                String urlLogin = ResponseBody.getLogin_Url();
                Endpoints.baseUrl = urlLogin;
                startLoginInChina(urlLogin);
            }

            @Override
            public ResponseBean<ChinaOperationResponse> sendRequest() {
                return ServerApi2.preLogin(username, pre_login_url);
            }
        });
    }

    // After a successful verification, switch the view back to sign-in and sign in automatically.
    private void verificationCheckSuccess() {
        // Does nothing when no view is bound. performClick runs the login listener, which signs in
        // with what the form currently holds.
        if(userPoolSignInView!=null) {
            userPoolSignInView.getSignUpTextView().setVisibility(View.GONE);
            userPoolSignInView.getForgotPasswordTextView().setVisibility(View.VISIBLE);
            userPoolSignInView.getSignInButton().setVisibility(View.VISIBLE);
            userPoolSignInView.getSignInButton().performClick();
        }
    }

    // 注册结果
    private void registerChinaNewAccount() {
        Log.d(LOG_TAG, "username = " + username);
        // Registers through the server using the username, password, verification code and the
        // register_url from getChinaVerificationCodeRequest. A successful response with a body
        // stores its login URL as pre_login_url and signs in through verificationCheckSuccess; a
        // success without a body only dismisses the loading indicator.
        TaskExecutor.execute(new RequestTask<ChinaOperationResponse>() {
            @Override
            public void onFail(ResponseBean<ChinaOperationResponse> responseBean) {
                LoadingDialog.dismissLoading();
                ChinaOperationResponse ResponseBody = responseBean.getObject();
                String message = activity.getString(R.string.sign_up_failed);
                if (ResponseBody != null) {
                    String failReason = ResponseBody.getFail_Reason();
                    message = RobotUtils.getErrorMessage(activity,failReason);
                }
                ViewHelper.showDialog(activity, activity.getString(R.string.title_dialog_sign_up_failed), message);
            }

            @Override
            public void onSuccess(ResponseBean<ChinaOperationResponse> responseBean) {
                LoadingDialog.dismissLoading();
                ChinaOperationResponse ResponseBody = responseBean.getObject();
                if(ResponseBody!=null){
                    pre_login_url=ResponseBody.getLogin_Url();
                    verificationCheckSuccess();

                }
            }

            @Override
            public ResponseBean<ChinaOperationResponse> sendRequest() {
                return ServerApi2.registerAccount("register",username, password, verificationCode, register_url);
            }
        });
    }

    /**
     * 获取中国版验证码
     */
    private void getChinaVerificationCodeRequest() {
        Log.d(LOG_TAG, "username = " + username);
        // Asks the server for a registration code for the prefixed username. Success opens the
        // verification screen even when the body is null, and in that case register_url keeps its
        // previous value.
        TaskExecutor.execute(new RequestTask<ChinaVerificationResponse>() {
            @Override
            public void onFail(ResponseBean<ChinaVerificationResponse> responseBean) {
                LoadingDialog.dismissLoading();
                ChinaVerificationResponse ResponseBody = responseBean.getObject();
                String message = activity.getString(R.string.sign_up_failed);
                if (ResponseBody != null) {
                    String failReason = ResponseBody.getFail_Reason();
                    message = RobotUtils.getErrorMessage(activity,failReason);
                }
                ViewHelper.showDialog(activity, null, message);
            }

            @Override
            public void onSuccess(ResponseBean<ChinaVerificationResponse> responseBean) {
                LoadingDialog.dismissLoading();
                ChinaVerificationResponse ResponseBody = responseBean.getObject();
                if(ResponseBody!=null){
                    register_url=ResponseBody.getRegister_Url();
                }
                startVerificationActivity();
            }

            @Override
            public ResponseBean<ChinaVerificationResponse> sendRequest() {
                return  ServerApi2.requestVerificationCode("register",username);

            }
        });
    }

    /**
     * Picks the path from the place number. An empty or non-"+86" number goes through
     * deleteThisAccount and then Cognito sign-up; "+86" asks the server for a code. setUserName
     * runs first, so both paths use the prefixed username.
     */
    private void startRegister() {
        LoadingDialog.showLoading(activity,activity.getString(R.string.register_ing),false,false);
        String placeNum=placeNumTV.getText().toString();
        setUserName(placeNum);
        String placeCode= PlaceCodeHelper.getPlaceCode(placeNum);
        if (TextUtils.isEmpty(placeNum)||!placeNum.startsWith("+86")){
            deleteThisAccount(username,placeCode);
        }else {
            getChinaVerificationCodeRequest();
        }
    }

    /**
     * Calls ServerApi2.deleteAccountBeforeRegister with the username and the place code from
     * PlaceCodeHelper. Only a successful response continues to registerNewAccount.
     */
    private void deleteThisAccount(String username,String placeNum){
        TaskExecutor.execute(new RequestTask(activity, activity.getString(R.string.register_ing)) {
            @Override
            public void onSuccess(ResponseBean responseBean) {
                registerNewAccount();
            }

            @Override
            public void onFail(ResponseBean responseBean) {

            }

            @Override
            public ResponseBean sendRequest() {
                return ServerApi2.deleteAccountBeforeRegister(username, placeNum);
            }

        });
    }
    // 注册请求
    private void registerNewAccount() {
        // Signs up with no attributes and null validation data. The outcome goes to signUpHandler.
        Log.d(LOG_TAG, "username = " + username);
        final CognitoUserAttributes tempUserAttributes = new CognitoUserAttributes();
        cognitoUserPool.signUpInBackground(username, password, tempUserAttributes, null, signUpHandler);
    }

    /**
     * Signs in at the given URL with the held username and password. On success it saves the
     * IdentityInfo to SharedPrefs, starts MainPageActivity with FLAG_ACTIVITY_CLEAR_TOP and
     * finishes the sign-in activity. resultsHandler is not notified on this path.
     */
    private void startLoginInChina(String loginUrl ){
        TaskExecutor.execute(new RequestTask<IdentityInfo>() {
            @Override
            public void onFail(ResponseBean<IdentityInfo> responseBean) {
                LoadingDialog.dismissLoading();
                final IdentityInfo responseBody = responseBean.getObject();
                String failReason;
                String defaultMessage=RobotUtils.getErrorMessage(activity,null);
                String message = defaultMessage;
                if(responseBody!=null){
                    failReason=responseBody.getFail_Reason();
                    message=RobotUtils.getErrorMessage(activity,failReason);
                }
                ViewHelper.showDialog(activity,null,message);
            }

            @Override
            public void onSuccess(ResponseBean<IdentityInfo> responseBean) {
                LoadingDialog.dismissLoading();
                IdentityInfo infoBean = responseBean.getObject();
                SharedPrefs.getInstance().saveIdentityInfo(infoBean);
                activity.startActivity(new Intent(activity, MainPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                activity.finish();
            }

            @Override
            public ResponseBean<IdentityInfo> sendRequest() {
                ServerApi2 serverApi2=new ServerApi2();
                return serverApi2.loginWithPassword(loginUrl,username,password);
            }
        });
    }


    /**
     * Passes the username under "username", the same key as AttributeKeys.USERNAME, which
     * handleActivityResult reads back under VERIFICATION_REQUEST_CODE.
     */
    private void startVerificationActivity() {
        final Intent intent = new Intent(context, PwdCodeActivity.class);
        intent.putExtra("username",username);

        activity.startActivityForResult(intent, VERIFICATION_REQUEST_CODE);
    }

    private void resendConfirmationCode() {

        // Resends a code for the held username. Success reopens the verification screen, whose
        // result confirms the account and signs in again. Failure is reported only when
        // resultsHandler is set.
        cognitoUserPool.getUser(username).resendConfirmationCodeInBackground(new VerificationHandler() {
            @Override
            public void onSuccess(CognitoUserCodeDeliveryDetails verificationCodeDeliveryMedium) {
                startVerificationActivity();

            }

            @Override
            public void onFailure(Exception exception) {
                if (resultsHandler != null) {
                    ViewHelper.showDialog(activity,
                            activity.getString(R.string.title_activity_sign_in),
                            activity.getString(R.string.login_failed) + " " + activity.getString(R.string.resent_code_fail));
                    resultsHandler.onError(CognitoUserPoolsSignInProvider.this, exception);
                }
            }
        });
    }

    /**
     * Intent extra keys. USERNAME, PASSWORD and VERIFICATION_CODE are the ones
     * handleActivityResult reads from returning screens.
     */
    public static final class AttributeKeys {
        /**
         * String used as key in retrieving the user name from the SignInProvider
         * results.
         */
        public static final String USERNAME = "username";

        /**
         * String used as key in retrieving the user password from the SignInProvider
         * results
         */
        public static final String PASSWORD = "password";

        /**
         * Verification code from either SMS or email
         */
        public static final String VERIFICATION_CODE = "verification_code";

        /**
         * User's email address
         */
        public static final String EMAIL_ADDRESS = "email";

        /**
         * User's phone number
         */
        public static final String PHONE_NUMBER = "phone_number";

        public static final String GIVEN_NAME = "given_name";

        public static final String FONT_FAMILY = "fontFamily";

        public static final String BACKGROUND_COLOR = "signInBackgroundColor";

        public static final String FULL_SCREEN_BACKGROUND_COLOR = "fullScreenBackgroundColor";
    }

    /**
     * Handler for silent refresh. It records the session on success and only logs in every other
     * callback, never supplying credentials or codes, so a refresh that needs user input leaves
     * getUserSession null. Each refresh call creates its own instance.
     */
    private static class RefreshSessionAuthenticationHandler implements AuthenticationHandler {
        private CognitoUserSession userSession = null;

        private CognitoUserSession getUserSession() {
            return userSession;
        }

        @Override
        public void authenticationChallenge(ChallengeContinuation continuation) {
            Log.wtf(LOG_TAG, "Refresh flow can not trigger request for authentication challenge.");
        }

        @Override
        public void getAuthenticationDetails(AuthenticationContinuation authenticationContinuation, String username) {
            Log.d(LOG_TAG, "Can't refresh the session silently, due to authentication details needed.");
        }

        @Override
        public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
            Log.wtf(LOG_TAG, "Refresh flow can not trigger request for MFA code.");
        }

        @Override
        public void onSuccess(CognitoUserSession cognitoUserSession, CognitoDevice device) {
            this.userSession = cognitoUserSession;
        }

        @Override
        public void onFailure(final Exception exception) {
            Log.e(LOG_TAG, "Can't refresh session.", exception);
        }
    }
}
