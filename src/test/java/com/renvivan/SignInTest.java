/*
 * Robolectric tests of signing in. The account server is started before each test; accounts are
 * added either as user-pool users from a configuration resource or as phone accounts named "+86-"
 * plus the number, then the sign-in screen is opened with a country and the form submitted.
 * Success is checked by the next started activity being the home screen and by what SharedPrefs
 * holds, failure by the dialog message. Further tests cover signing in again from the splash with
 * stored details, and picking a country through the sorted list, its letter index and search.
 */
package com.renvivan;

import static com.renvivan.TestSupport.dialogMessage;
import static com.renvivan.TestSupport.nextStartedActivity;
import static com.renvivan.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvivan.activity.MainPageActivity;
import com.renvivan.activity.SearchPlaceActivity;
import com.renvivan.activity.SelectPlaceActivity;
import com.renvivan.adapter.SectionPlaceAdapter;
import com.renvivan.model.IdentityInfo;
import com.renvivan.model.PlaceBean;
import com.renvivan.util3.SharedPrefs;
import com.welnotor.LetterIndexView;
import com.zenbezo.mobile.authUI.MySignInActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.account.AccountServer;

/** Sign in (user pool and +86), automatic sign-in, and picking the country code. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Phone number for the +86 tests; the account name is "+86-" plus it.
     */
    private static final String PHONE = "13800138000";

    @Before
    public void setUp() {
        AccountServer.start(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        TestSupport.resetStatics();
    }

    /** The sign-in screen with a country already picked. */
    private static MySignInActivity signInScreen(PlaceBean place) {
        // The country goes in the extra "intent_bean".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MySignInActivity.class).putExtra("intent_bean", place);
        return Robolectric.buildActivity(MySignInActivity.class, intent).setup().get();
    }

    private static void signIn(Activity screen, String account, String password) {
        ((EditText) screen.findViewById(R.id.login_edit_phone)).setText(account);
        ((EditText) screen.findViewById(R.id.login_edit_password)).setText(password);
        screen.findViewById(R.id.login_txt_login).performClick();
    }

    @Test
    public void signInThroughUserPoolOpensHome() throws Exception {
        TestSupport.addPoolUser(R.raw.awsconfiguration_central, "alice@mail.test", "Secret123");
        MySignInActivity screen = signInScreen(new PlaceBean("United Kingdom", "+44"));
        // The login button stays disabled until the fields are filled.
        assertFalse(screen.findViewById(R.id.login_txt_login).isEnabled());

        signIn(screen, "Alice@mail.test", "Secret123");

        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        // The picked country's code is saved under "place_num".
        assertEquals("+44", SharedPrefs.getInstance().getString("place_num", ""));
        assertEquals("alice@mail.test", SharedPrefs.getInstance().getString("loginName", ""));
    }

    @Test
    public void signInWithChinesePhoneGetsIdentityFromAccountService() {
        TestSupport.addPhoneAccount("+86-" + PHONE, "Secret123");
        MySignInActivity screen = signInScreen(new PlaceBean("China", "+86"));

        signIn(screen, PHONE, "Secret123");

        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        IdentityInfo identity = SharedPrefs.getInstance().getIdentityInfo();
        // The identity id prefix and the region both come back as "cn-north-1" from the account
        // service.
        assertTrue(identity.getIdentityId().startsWith("cn-north-1:"));
        assertEquals("cn-north-1", identity.getRegion());
    }

    @Test
    public void wrongPasswordFailsWithDialogBothWays() throws Exception {
        TestSupport.addPoolUser(R.raw.awsconfiguration_central, "alice@mail.test", "Secret123");
        MySignInActivity screen = signInScreen(new PlaceBean("United Kingdom", "+44"));
        signIn(screen, "alice@mail.test", "Wrong1234");
        // For the user pool the message only has to contain the string; for +86 below it must
        // equal it.
        assertTrue(dialogMessage().contains(screen.getString(R.string.incorrect_username_or_password)));
        // A failed sign-in saves no password.
        assertEquals("", SharedPrefs.getInstance().getString("password", ""));

        TestSupport.addPhoneAccount("+86-" + PHONE, "Secret123");
        screen = signInScreen(new PlaceBean("China", "+86"));
        signIn(screen, PHONE, "Wrong1234");
        assertEquals(screen.getString(R.string.incorrect_username_or_password), dialogMessage());
        // The queue was not read after the first failure, so null here shows that neither failed
        // attempt started an activity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void splashSignsInAgainWithStoredAccount() {
        TestSupport.addPhoneAccount("+86-" + PHONE, "Secret123");
        // Stored country, name and password are what the splash uses to sign in again without
        // input.
        SharedPrefs.getInstance().saveString("place_num", "+86");
        SharedPrefs.getInstance().saveString("place_name", "China");
        SharedPrefs.getInstance().saveString("loginName", PHONE);
        SharedPrefs.getInstance().saveString("password", "Secret123");

        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent signIn = nextStartedActivity();
        // The splash marks the sign-in intent with "intent_relogin" set to 1; the sign-in screen
        // built from it signs in and opens home by itself.
        assertEquals(1, signIn.getIntExtra("intent_relogin", 0));
        Robolectric.buildActivity(MySignInActivity.class, signIn).setup();

        assertEquals(MainPageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pickCountryCodeBySearchFromSortedList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.first_btn_login).performClick();
        MySignInActivity signIn = Robolectric.buildActivity(MySignInActivity.class, nextStartedActivity()).setup().get();
        signIn.findViewById(R.id.login_rl_choose_place).performClick();
        SelectPlaceActivity select = Robolectric.buildActivity(SelectPlaceActivity.class, nextStartedActivity()).setup().get();

        // The list comes from the account service, sorted by name, with a section start for each initial.
        final ListView list = select.findViewById(R.id.place_listView);
        waitFor(() -> list.getAdapter().getCount() > 0);
        SectionPlaceAdapter adapter = (SectionPlaceAdapter) list.getAdapter();
        // Starting from "A" means no initial may sort before it.
        String previous = "A";
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String initial = ((TextView) row.findViewById(R.id.place_name)).getText().toString().substring(0, 1);
            assertTrue(previous + " before " + initial, previous.compareTo(initial) <= 0);
            // A row shows its section title only when it is the first row of its initial, the
            // position sectionIndex holds for that letter.
            assertEquals(adapter.sectionIndex.get(initial) == i,
                    row.findViewById(R.id.place_txt_title).getVisibility() == View.VISIBLE);
            previous = initial;
        }

        // Touching a letter of the index jumps to its section.
        LetterIndexView index = select.findViewById(R.id.place_view_letterIndexView);
        // y = height × 20.5 / 26 is the middle of the 21st of 26 equal letter bands, which is "U"
        // (A is 1, U is 21); x = 5 lies inside the view.
        index.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, index.getHeight() * 20.5f / 26, 0));
        assertEquals("U", ((TextView) select.findViewById(R.id.place_txt_letter)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the list's first visible row is the start of section "U".
        assertEquals((int) adapter.sectionIndex.get("U"), list.getFirstVisiblePosition());

        select.findViewById(R.id.place_rl_search).performClick();
        Intent searchIntent = nextStartedActivity();
        SearchPlaceActivity search = Robolectric.buildActivity(SearchPlaceActivity.class, searchIntent).setup().get();
        ((EditText) search.findViewById(R.id.place_edit_search)).setText("44");
        ListView results = search.findViewById(R.id.place_search_lv);
        results.performItemClick(null, 0, 0);
        shadowOf(select).receiveResult(searchIntent, Activity.RESULT_OK, shadowOf(search).getResultIntent());

        MySignInActivity picked = Robolectric.buildActivity(MySignInActivity.class, nextStartedActivity()).setup().get();
        assertEquals("+44", ((TextView) picked.findViewById(R.id.login_txt_placeNum)).getText().toString());
        assertEquals("United Kingdom", ((TextView) picked.findViewById(R.id.login_txt_place)).getText().toString());
    }
}
