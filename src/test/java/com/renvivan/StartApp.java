/*
 * Launches the app under Robolectric the way a device would. It starts the account server, builds
 * the launcher WelcomeActivity, then builds each activity the current screen starts, in turn,
 * until none is left. After each screen it moves the main looper on by two seconds so that delayed
 * launches fire. The last screen built is the one reported: its shown texts are printed
 * depth-first, and its decor view is laid out at 1080 x 1920, drawn into a bitmap and written as a
 * PNG.
 */
package com.renvivan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command (see README): launches the app as the host does — the real Application, the
 * launcher activity, then what it opens after its delay — prints the texts of the screen that
 * shows and saves a PNG of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The server must run before the first activity is built, so that requests made during
        // setup have something to answer them.
        standin.account.AccountServer.start(RuntimeEnvironment.getApplication());
        Activity screen = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // Moving the app clock on two seconds runs the posts the launcher delays; without it, no
        // next activity would have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next;
        // getNextStartedActivity consumes the intent it returns. If Welcome opens X and X opens
        // nothing within its two seconds, the loop builds X once and then ends.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // The class comes from the intent's component, and the intent itself is passed to
            // buildActivity so that the screen sees its extras.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        System.out.println("Screen: " + screen.getClass().getName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        TestSupport.layout(root);
        // The bitmap has the same 1080 x 1920 size that TestSupport.layout gives the root.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // A view that is not shown hides its whole subtree, so the walk stops here.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and inputs print as well; empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
