/*
 * Drives the app update through the home screen, the update screen and a local HTTP server. setUp
 * serves a fixed random package slowly in six parts; updatePrompt points the cloud at it through
 * system properties and opens the signed-in home screen, whose prompt leads to the update screen.
 * Each test taps through the dialogs, runs the downloader's queued service by hand, then checks
 * the progress dialog, the installer intent, the saved file and version, or the failure text.
 * tearDown destroys every screen, stops the server, unbinds the downloader and clears the
 * properties.
 */
package com.renvivan.service;

import static com.renvivan.TestSupport.dialogMessage;
import static com.renvivan.TestSupport.waitForTicking;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.renvivan.R;
import com.renvivan.TestSupport;
import com.renvivan.activity.CheckVersionActivity;
import com.renvivan.activity.MainPageActivity;
import com.renvivan.model.lambdainfo.ResultGetLatestVersion;
import com.renvivan.util2.FileUtil;
import com.renvivan.util3.SharedPrefs;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/** The app update: the home screen's prompt, the update screen's download through UpdateService, the installer. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * Bound to port 0, so the system picks a free port; URLs read it back through
     * getAddress().getPort().
     */
    private HttpServer server;
    /**
     * 96 × 1024 = 98304 bytes, exactly six 16 KiB parts.
     */
    private final byte[] apk = new byte[96 * 1024];
    /**
     * Every controller built by a test, so tearDown can destroy each one.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Seed 7 gives the same bytes on every run; the saved file is compared with them byte for
        // byte.
        new Random(7).nextBytes(apk);
        // The new version's package, served on this machine in a few slow parts, so that progress shows.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served; /app/missing.apk matches no context, so the server answers it
        // with 404.
        server.createContext("/app/latest.apk", exchange -> {
            // The full length is announced up front, which is what the bar's maximum is later
            // expected to equal.
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                // 98304 / 16384 = 6 writes of a whole part each, since the length is an exact
                // multiple; with the pauses the body takes about 360 ms.
                for (int at = 0; at < apk.length; at += 16 * 1024) {
                    out.write(apk, at, 16 * 1024);
                    out.flush();
                    // The pause after each flush lets progress arrive mid-download, which the
                    // first test needs to see a value between 0 and the total.
                    Thread.sleep(60);
                }
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set for the server thread after leaving the loop.
                Thread.currentThread().interrupt();
            }
        });
        server.start();
        // Environment.getExternalStorageState now reports MEDIA_MOUNTED for the app code in every
        // test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        server.stop(0);
        // The downloader keeps its service connection in static fields: the next test binds its own.
        FileDownloader.getImpl().unBindService();
        // Cleared so a test that never sets them, such as the failed download, does not see an
        // earlier test's values.
        System.clearProperty("cloudstub.app.latest_version");
        System.clearProperty("cloudstub.app.upgrade_url");
        System.clearProperty("cloudstub.app.file_size");
        TestSupport.resetStatics();
    }

    /** The update screen opened with the given latest version, with UpdateService bindable. */
    private CheckVersionActivity updateScreen(Intent intent) {
        // Done before setup(), which runs create, start and resume in one call.
        TestSupport.bindableService(UpdateService.class);
        // Granted ahead of time, so the storage-write permission and package-install checks come
        // back allowed under Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(true);
        ActivityController<CheckVersionActivity> controller = Robolectric.buildActivity(CheckVersionActivity.class, intent).setup();
        screens.add(controller);
        return controller.get();
    }

    /** Signed in, the home screen open with the cloud offering version 1204 served from this machine; its prompt showing. */
    private Dialog updatePrompt(String user) throws Exception {
        // Offered as the string "1204"; the first test expects it stored afterwards as the int
        // 1204.
        System.setProperty("cloudstub.app.latest_version", "1204");
        System.setProperty("cloudstub.app.upgrade_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/latest.apk");
        System.setProperty("cloudstub.app.file_size", String.valueOf(apk.length));
        Intent signedIn = TestSupport.signInToHome(user, "Secret123");
        ActivityController<MainPageActivity> home = Robolectric.buildActivity(MainPageActivity.class, signedIn).setup();
        screens.add(home);
        // The home screen's dialog must carry the update text before the prompt is handed back.
        assertEquals(home.get().getString(R.string.update_lastest_version), dialogMessage());
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the downloader's service as the system would on its startService (made from a worker thread). */
    private static void runDownloaderService() {
        final Intent[] started = new Intent[1];
        // Each pass takes the next queued service intent; intents for other services are taken off
        // the queue and dropped until the downloader's own one turns up.
        waitForTicking(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (next != null && next.getComponent().getClassName().equals(FileDownloadService.SharedMainProcessService.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        // Robolectric does not run a started service, so it is built from the captured intent and
        // started here.
        Robolectric.buildService(FileDownloadService.SharedMainProcessService.class, started[0]).create().startCommand(0, 1);
    }

    @Test
    public void updateDownloadsTheNewVersionWithProgressThenOpensTheInstaller() throws Exception {
        updatePrompt("update1@mail.test").findViewById(R.id.custom_txt_btn_right).performClick();
        CheckVersionActivity screen = updateScreen(TestSupport.nextStartedActivity());
        screen.findViewById(R.id.checkVersion_txt_check).performClick();
        // Not on Wi-Fi: the user confirms the download over mobile data.
        assertEquals(screen.getString(R.string.version_no_wifi), dialogMessage());
        // Confirms the mobile-data dialog, which starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_btn_right).performClick();
        runDownloaderService();

        Dialog progress = ShadowDialog.getLatestDialog();
        final NumberProgressBar bar = progress.findViewById(R.id.custom_progress);
        final int[] seen = new int[1];
        waitForTicking(() -> {
            // Only a value strictly between 0 and the total is recorded, so the final full value
            // alone does not pass the check below.
            if (bar.getProgress() > 0 && bar.getProgress() < apk.length) seen[0] = bar.getProgress();
            // Ends once any activity start is queued; peek leaves it on the queue for the next
            // step to take.
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertTrue("progress shown on the way", seen[0] > 0);
        assertEquals(apk.length, bar.getMax());
        // By the time the installer starts, the progress dialog has been closed.
        assertFalse(progress.isShowing());

        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through the app's file provider, not as a file path.
        assertEquals("content://com.renvivan.fileprovider/update/Grit.apk", install.getDataString());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(FileUtil.getInstance().apkPath())));
        assertEquals(1204, SharedPrefs.getInstance().getInt("update_version", 0));
    }

    @Test
    public void failedDownloadSaysSoAndUpdateCanBeTriedAgain() throws Exception {
        // The screen as the home screen opens it, for a version whose package is not on the server.
        ResultGetLatestVersion missing = new ResultGetLatestVersion();
        missing.setLatest_Version("1204");
        missing.setUpgrade_Url("http://127.0.0.1:" + server.getAddress().getPort() + "/app/missing.apk");
        CheckVersionActivity screen = updateScreen(new Intent(RuntimeEnvironment.getApplication(), CheckVersionActivity.class)
                .putExtra("intent_bean", missing));
        screen.findViewById(R.id.checkVersion_txt_check).performClick();
        // Confirms the mobile-data dialog, as in the first test.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_txt_btn_right).performClick();
        runDownloaderService();
        final Dialog progress = ShadowDialog.getLatestDialog();
        final TextView message = progress.findViewById(R.id.custom_txt_msg);
        // Polls until the progress dialog's message reads the download-failure text.
        waitForTicking(() -> message.getText().toString().equals(screen.getString(R.string.download_fail)));
        // A failed download must not start the installer.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The service is free again: a second try asks again instead of re-attaching to a dead download.
        progress.dismiss();
        screen.findViewById(R.id.checkVersion_txt_check).performClick();
        // The same mobile-data question comes back instead of the progress dialog of the failed
        // download.
        assertEquals(screen.getString(R.string.version_no_wifi), dialogMessage());
    }

    @Test
    public void laterOnTheHomePromptJustDismissesIt() throws Exception {
        Dialog prompt = updatePrompt("update2@mail.test");
        // The left button is the one that dismisses the prompt.
        prompt.findViewById(R.id.custom_txt_btn_left).performClick();
        assertFalse(prompt.isShowing());
        // Dismissing starts no screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
