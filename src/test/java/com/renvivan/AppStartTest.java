/*
 * Robolectric tests of app launch. In the first test the welcome screen, after the main looper has
 * run 2 s of virtual time, starts the splash screen and finishes itself, and the splash shows its
 * login and register buttons with their string labels. In the second test, back is pressed before
 * that start, and after the welcome screen is destroyed nothing has been started.
 */
package com.renvivan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensSplashWithLoginAndRegister() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Advances the main looper's virtual clock by 2 s so posts delayed up to then run; the
        // splash start is expected inside that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Builds the splash from the intent the welcome screen sent, so it starts with the same
        // extras.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        Button login = splash.findViewById(R.id.first_btn_login);
        Button register = splash.findViewById(R.id.first_btn_register);
        assertEquals(View.VISIBLE, login.getVisibility());
        assertEquals(View.VISIBLE, register.getVisibility());
        assertEquals(splash.getString(R.string.view_login), login.getText().toString());
        assertEquals(splash.getString(R.string.view_register), register.getText().toString());
    }

    @Test
    public void backBeforeTheSplashShowsLeavesTheApp() {
        ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Only 1 s passes here, short of the 2 s the first test waits, so the splash has not been
        // started yet when back is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        welcome.get().onBackPressed();
        assertTrue(welcome.get().isFinishing());
        welcome.pause().stop().destroy();
        // With the screen already destroyed, idling 2 s more shows that no delayed splash start is
        // left to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
