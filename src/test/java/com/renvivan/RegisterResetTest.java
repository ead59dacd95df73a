/*
 * Robolectric tests of registration and password reset. The account server is started before each
 * test. Registering runs from the sign-in screen in register mode: through the statement dialog to
 * the code screen, where the code read back from the log with loggedCode is typed, and the code
 * screen's result is handed back so the sign-in screen starts home. Reset tests open the
 * forgotten-password screen from the sign-in screen for China, request a code, read it from the
 * log and check the new password at the account server. Other tests check the validation dialogs,
 * the terms checkbox and link, and the 60 s code countdown.
 */
package com.renvivan;

import static com.renvivan.TestSupport.dialogMessage;
import static com.renvivan.TestSupport.loggedCode;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.renvivan.activity.ForgotPasswordActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.ProtocolActivity;
import com.renvivan.activity.PwdCodeActivity;
import com.renvivan.api.ServerApi2;
import com.renvivan.model.PlaceBean;
import com.welnotor.CodeView;
import com.zenbezo.mobile.authUI.MySignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.account.AccountServer;

/** Register with a confirmation code (user pool and +86), reset a forgotten password, and their checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterResetTest {

    /**
     * Phone number for the +86 tests; account names join it to "+86-".
     */
    private static final String PHONE = "13900139000";
    /**
     * Set only by the test that opens the home screen, so tearDown destroys it only then.
     */
    private ActivityController<MainPageActivity> home;

    @Before
    public void setUp() {
        // Started per test with the application context, before any screen that calls the account
        // service is built.
        AccountServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (home != null) {
            home.pause().stop().destroy();
        }
        TestSupport.resetStatics();
    }

    /**
     * The extra "intent_register_boolean" set to true opens the sign-in screen in register mode; a
     * null place leaves the country unset.
     */
    private static MySignInActivity registerScreen(PlaceBean place) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySignInActivity.class)
                .putExtra("intent_register_boolean", true);
        if (place != null) {
            intent.putExtra("intent_bean", place);
        }
        return Robolectric.buildActivity(MySignInActivity.class, intent).setup().get();
    }

    private static void fill(Activity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.login_edit_phone)).setText(account);
        ((EditText) screen.findViewById(R.id.login_edit_password)).setText(password);
    }

    /** Register, agree to the statement, type the logged code on the code screen: signed in (the home intent). */
    private static Intent registerWithCode(MySignInActivity screen, String tag, String what, String user) {
        // Tapping register shows a statement dialog; its right button agrees and starts the code
        // screen.
        screen.findViewById(R.id.register_new_account).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_btn_right).performClick();
        Intent codeIntent = nextStartedActivity();
        assertEquals(PwdCodeActivity.class.getName(), codeIntent.getComponent().getClassName());
        PwdCodeActivity codeScreen = Robolectric.buildActivity(PwdCodeActivity.class, codeIntent).setup().get();
        // The code screen shows the account exactly as passed in user, e.g. "+86-13900139000" for
        // a +86 phone.
        assertEquals(user, ((TextView) codeScreen.findViewById(R.id.pwdCode_txt_phone)).getText().toString());
        ((CodeView) codeScreen.findViewById(R.id.pwdCode_codeView)).setText(loggedCode(tag, what, user));
        // Typing the full code into the CodeView is enough for the code screen to finish; no
        // submit button is pressed.
        assertTrue(codeScreen.isFinishing());
        // Robolectric does not deliver activity results on its own, so the code screen's result is
        // passed to the sign-in screen, which then starts home.
        shadowOf(screen).receiveResult(codeIntent, Activity.RESULT_OK, shadowOf(codeScreen).getResultIntent());
        Intent home = nextStartedActivity();
        assertEquals(MainPageActivity.class.getName(), home.getComponent().getClassName());
        return home;
    }

    @Test
    public void registerThroughUserPoolWithLoggedCode() {
        MySignInActivity screen = registerScreen(new PlaceBean("United Kingdom", "+44"));
        fill(screen, "bob@mail.test", "Secret123");
        registerWithCode(screen, "CognitoStandIn", "confirmation code", "bob@mail.test");
    }

    @Test
    public void accountMadeWithoutPickingCountrySignsInAgainAfterSignOut() {
        // Reached from the splash register button, no country is passed; the code the screen shows
        // by default becomes the prefix of the account name.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.first_btn_register).performClick();
        MySignInActivity screen = Robolectric.buildActivity(MySignInActivity.class, nextStartedActivity()).setup().get();
        String shown = ((TextView) screen.findViewById(R.id.login_txt_placeNum)).getText().toString();
        fill(screen, "carol@mail.test", "Secret123");
        home = Robolectric.buildActivity(MainPageActivity.class,
                registerWithCode(screen, "AccountStandIn", "verification code", shown + "-carol@mail.test")).setup();

        // Me → Sign out: the sign-in screen shows the same country, and the account signs in.
        home.get().findViewById(R.id.main_radio_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // "tag3" is the Me tab; its sign-out control starts the sign-in screen.
        home.get().getSupportFragmentManager().findFragmentByTag("tag3").getView().findViewById(R.id.out_login).performClick();
        MySignInActivity signIn = Robolectric.buildActivity(MySignInActivity.class, nextStartedActivity()).setup().get();
        // The country survives sign-out, so signing in again builds the same account name as at
        // registration.
        assertEquals(shown, ((TextView) signIn.findViewById(R.id.login_txt_placeNum)).getText().toString());
        fill(signIn, "carol@mail.test", "Secret123");
        signIn.findViewById(R.id.login_txt_login).performClick();
        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerChinesePhoneWithLoggedCode() {
        MySignInActivity screen = registerScreen(new PlaceBean("China", "+86"));
        fill(screen, PHONE, "Secret123");
        registerWithCode(screen, "AccountStandIn", "verification code", "+86-" + PHONE);
    }

    @Test
    public void registerChecksNamePasswordAndTerms() {
        // No country and empty fields: the first register tap reports the missing user name.
        MySignInActivity screen = registerScreen(null);
        TextView register = screen.findViewById(R.id.register_new_account);
        register.performClick();
        assertTrue(dialogMessage().endsWith(screen.getString(R.string.sign_up_username_missing)));

        // "Sec123" has six characters and "secretpassword" has no digit or capital letter; each
        // must get the password-policy message.
        for (String weak : new String[]{"Sec123", "secretpassword"}) {
            fill(screen, "bob@mail.test", weak);
            register.performClick();
            assertTrue(weak, dialogMessage().endsWith(screen.getString(R.string.password_policy)));
            // Dismissed so the next pass reads its own dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }

        // Unticking the terms disables registering; the terms link opens the terms page.
        screen.findViewById(R.id.agree_this_protocol).performClick();
        assertFalse(register.isEnabled());
        screen.findViewById(R.id.agree_this_protocol).performClick();
        assertTrue(register.isEnabled());
        TextView terms = screen.findViewById(R.id.content_protocol);
        ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
        Intent termsIntent = nextStartedActivity();
        assertEquals(ProtocolActivity.class.getName(), termsIntent.getComponent().getClassName());
        ProtocolActivity termsPage = Robolectric.buildActivity(ProtocolActivity.class, termsIntent).setup().get();
        termsPage.findViewById(R.id.agree_protocol).performClick();
        // Agreeing on the terms page sets RESULT_OK for the caller.
        assertEquals(Activity.RESULT_OK, shadowOf(termsPage).getResultCode());
    }

    /** The sign-in screen for China with the phone typed, then "forgot password". */
    private static ForgotPasswordActivity forgotPasswordScreen() {
        // The phone is typed into a screen preset to China, so "forgot password" passes the phone
        // check and opens the reset screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySignInActivity.class)
                .putExtra("intent_bean", new PlaceBean("China", "+86"));
        MySignInActivity signIn = Robolectric.buildActivity(MySignInActivity.class, intent).setup().get();
        ((EditText) signIn.findViewById(R.id.login_edit_phone)).setText(PHONE);
        signIn.findViewById(R.id.login_txt_forgetPas).performClick();
        return Robolectric.buildActivity(ForgotPasswordActivity.class, nextStartedActivity()).setup().get();
    }

    @Test
    public void resetForgottenPasswordWithLoggedCode() {
        String account = "+86-" + PHONE;
        TestSupport.addPhoneAccount(account, "Secret123");
        ForgotPasswordActivity screen = forgotPasswordScreen();
        assertEquals(account, ((TextView) screen.findViewById(R.id.account_num)).getText().toString());

        ((EditText) screen.findViewById(R.id.set_new_password)).setText("NewSecret9");
        // Counts lines already logged under the tag, so waitFor can tell when the code for this
        // request has been written.
        int logged = ShadowLog.getLogsForTag("AccountStandIn").size();
        screen.findViewById(R.id.get_verify_code).performClick();
        waitFor(() -> ShadowLog.getLogsForTag("AccountStandIn").size() > logged);
        ((EditText) screen.findViewById(R.id.this_verify_code)).setText(loggedCode("AccountStandIn", "verification code", account));
        screen.findViewById(R.id.confirm_password).performClick();

        // The screen finishes once the password change succeeds.
        waitFor(screen::isFinishing);
        assertEquals(screen.getString(R.string.password_change_success), ShadowToast.getTextOfLatestToast());
        // Checks at the account server directly: preLogin gives the login URL, then only the new
        // password signs in.
        String loginUrl = ServerApi2.preLogin(account, null).getObject().getLogin_Url();
        assertTrue(new ServerApi2().loginWithPassword(loginUrl, account, "NewSecret9").isOK());
        assertFalse(new ServerApi2().loginWithPassword(loginUrl, account, "Secret123").isOK());
    }

    @Test
    public void resetChecksAccountPasswordCodeAndCountdown() {
        // No country and no phone typed: "forgot password" is refused with the phone-number error.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySignInActivity.class);
        MySignInActivity signIn = Robolectric.buildActivity(MySignInActivity.class, intent).setup().get();
        signIn.findViewById(R.id.login_txt_forgetPas).performClick();
        assertEquals(signIn.getString(R.string.toast_phone_number_error), dialogMessage());

        TestSupport.addPhoneAccount("+86-" + PHONE, "Secret123");
        ForgotPasswordActivity screen = forgotPasswordScreen();
        TextView getCode = screen.findViewById(R.id.get_verify_code);
        ((EditText) screen.findViewById(R.id.set_new_password)).setText("weakpassword");
        getCode.performClick();
        assertTrue(dialogMessage().endsWith(screen.getString(R.string.password_policy)));
        assertTrue(getCode.isEnabled());

        // A new code can be asked for again after 60 s.
        ((EditText) screen.findViewById(R.id.set_new_password)).setText("NewSecret9");
        getCode.performClick();
        // A valid request disables the button for the countdown: still off after 59 s, on again
        // after 61 s with its label back to "get code".
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(getCode.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(getCode.isEnabled());
        assertEquals(screen.getString(R.string.get_code), getCode.getText().toString());

        ((EditText) screen.findViewById(R.id.this_verify_code)).setText("   ");
        screen.findViewById(R.id.confirm_password).performClick();
        assertEquals(screen.getString(R.string.invalid_verification_code), dialogMessage());
        assertFalse(screen.isFinishing());
    }
}
