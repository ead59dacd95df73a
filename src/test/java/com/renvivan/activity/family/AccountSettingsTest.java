/*
 * Exercises the account's own settings screens. A password is changed through the user pool for an
 * e-mail account and through the cloud API for a +86 phone account, and sign-out is checked. Both
 * password tests reach the change-password screen from the home page's settings tab and fill it
 * through save, which decides the outcome from the toast shown. Every activity opened through open
 * is kept so that tearDown can end each one. Static state is reset afterwards.
 */
package com.renvivan.activity.family;

import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.amazonaws.mobile.auth.core.IdentityManager;
import com.amazonaws.mobile.auth.core.signin.SignInManager;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoDevice;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.AuthenticationDetails;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ChallengeContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.MultiFactorAuthenticationContinuation;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.handlers.AuthenticationHandler;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.api.ServerApi2;
import com.renvivan.model.PlaceBean;
import com.renvivan.util2.Endpoints;
import com.renvivan.util3.SharedPrefs;
import com.zenbezo.mobile.authUI.MySignInActivity;
import com.zenbezo.mobile.userpools.CognitoUserPoolsSignInProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.account.AccountServer;

/** The account's own settings: change password (user pool, or +86 through the cloud), sign out. */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {

    /**
     * The password each test account starts with.
     */
    private static final String PASSWORD = "Secret123";
    /**
     * The controller of every activity opened through open, in the order opened, for tearDown to
     * end.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // Each screen is taken through pause, stop and destroy in lifecycle order so no activity
        // outlives its test.
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        TestSupport.resetStatics();
    }

    /**
     * setup takes the activity through create, start and resume before it is handed back; its
     * controller is recorded for tearDown.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Home, then its settings tab's "change password" row. */
    private ChangePasswordActivity changePasswordScreen(Intent signedIn) {
        // Opens home with the signed-in intent, switches to the settings tab and waits for its
        // fragment, tagged tag3, because the fragment is not there right after the click.
        MainPageActivity home = open(MainPageActivity.class, signedIn);
        home.findViewById(R.id.main_radio_mine).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("tag3") != null);
        home.getSupportFragmentManager().findFragmentByTag("tag3").getView().findViewById(R.id.change_password).performClick();
        // The row's click starts an intent, which nextStartedActivity returns, and that intent
        // opens the change-password screen.
        return open(ChangePasswordActivity.class, nextStartedActivity());
    }

    /** Types both passwords and saves; true when the screen closes with success, false when it stays with failure. */
    private static boolean save(ChangePasswordActivity screen, String oldPassword, String newPassword) {
        // Clearing toasts first means the wait below ends on this save's own toast, not one left
        // from an earlier call.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.original_password)).setText(oldPassword);
        ((EditText) screen.findViewById(R.id.set_new_password)).setText(newPassword);
        // Save is expected to be enabled once both fields hold text.
        assertTrue(screen.findViewById(R.id.title_right_txt).isEnabled());
        screen.findViewById(R.id.title_right_txt).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // Any toast text other than the success string counts as failure, and the screen must then
        // stay open; success must close it.
        boolean done = screen.getString(R.string.password_change_success).equals(ShadowToast.getTextOfLatestToast());
        assertEquals(done, screen.isFinishing());
        return done;
    }

    @Test
    public void changePasswordThroughUserPool() throws Exception {
        final String user = "password1@mail.test";
        ChangePasswordActivity screen = changePasswordScreen(TestSupport.signInToHome(user, PASSWORD));
        assertEquals(user, ((TextView) screen.findViewById(R.id.account_num)).getText().toString());
        // Save needs both fields.
        ((EditText) screen.findViewById(R.id.original_password)).setText(PASSWORD);
        // Only the old password is filled here, so save stays disabled.
        assertFalse(screen.findViewById(R.id.title_right_txt).isEnabled());

        // A wrong old password fails and leaves the screen open.
        assertFalse(save(screen, "Wrong1234", "Secret456"));
        // Surrounding spaces are not part of a password.
        assertTrue(save(screen, PASSWORD, " Secret456 "));

        // Holds true on success or the exception on failure, so the wait ends either way and the
        // assertion shows which came.
        final Object[] result = new Object[1];
        CognitoUserPoolsSignInProvider provider = (CognitoUserPoolsSignInProvider) SignInManager.getInstance().getPreviouslySignedInProvider();
        // A fresh sign-in with the trimmed new password proves the pool stored it without the
        // spaces typed.
        provider.getCognitoUserPool().getUser(user).authenticate(new AuthenticationDetails(user, "Secret456", null),
                new AuthenticationHandler() {
                    public void onSuccess(CognitoUserSession userSession, CognitoDevice newDevice) {
                        result[0] = true;
                    }

                    // Left empty: the details are passed up front, and no MFA or challenge step is
                    // expected from this pool.
                    public void getAuthenticationDetails(AuthenticationContinuation continuation, String userId) {
                    }

                    public void getMFACode(MultiFactorAuthenticationContinuation continuation) {
                    }

                    public void authenticationChallenge(ChallengeContinuation continuation) {
                    }

                    public void onFailure(Exception exception) {
                        result[0] = exception;
                    }
                }, false);
        waitFor(() -> result[0] != null);
        assertEquals(true, result[0]);
    }

    @Test
    public void changePasswordOfChinesePhoneAccountThroughCloud() throws Exception {
        // Serves the phone-account API that sign-in and the password change use in this test.
        AccountServer.start(RuntimeEnvironment.getApplication());
        String phone = "13800138001";
        // The account is stored as "+86-" plus the number; the sign-in screen gets only the number
        // and takes the country code from the PlaceBean extra.
        TestSupport.addPhoneAccount("+86-" + phone, PASSWORD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySignInActivity.class)
                .putExtra("intent_bean", new PlaceBean("China", "+86"));
        MySignInActivity signIn = open(MySignInActivity.class, intent);
        ((EditText) signIn.findViewById(R.id.login_edit_phone)).setText(phone);
        ((EditText) signIn.findViewById(R.id.login_edit_password)).setText(PASSWORD);
        signIn.findViewById(R.id.login_txt_login).performClick();
        // The intent started by the login click is the signed-in home, which leads to the
        // change-password screen.
        ChangePasswordActivity screen = changePasswordScreen(nextStartedActivity());

        assertFalse(save(screen, "Wrong1234", "Secret456"));
        assertTrue(save(screen, PASSWORD, "Secret456"));
        // A login against the server with the new password confirms the cloud, not just the
        // screen, changed it.
        assertTrue(new ServerApi2().loginWithPassword(Endpoints.baseUrl, "+86-" + phone, "Secret456").isOK());
    }

    @Test
    public void signOutForgetsAccountAndOpensSignIn() throws Exception {
        Intent signedIn = TestSupport.signInToHome("signout1@mail.test", PASSWORD);
        MainPageActivity home = open(MainPageActivity.class, signedIn);
        // Home loads the current family first, so sign-out has stored family info to clear.
        waitFor(() -> SharedPrefs.getInstance().getCurrentFamilyInfo() != null);
        SettingActivity settings = open(SettingActivity.class, new Intent());
        assertEquals("signout1@mail.test", ((TextView) settings.findViewById(R.id.mine_txt_phone)).getText().toString());

        settings.findViewById(R.id.out_login).performClick();
        // Sign-out starts the sign-in screen, signs the identity out, empties the stored login
        // name and family info, and finishes both home and settings.
        assertEquals(MySignInActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        assertFalse(IdentityManager.getDefaultIdentityManager().isUserSignedIn());
        assertEquals("", SharedPrefs.getInstance().getString("loginName", ""));
        assertEquals(null, SharedPrefs.getInstance().getCurrentFamilyInfo());
        assertTrue(home.isFinishing());
        assertTrue(settings.isFinishing());
    }
}
