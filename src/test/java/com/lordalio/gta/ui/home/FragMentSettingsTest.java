/*
 * Drives the FragMent_Settings screen under Robolectric, seeding the shared INFO preferences
 * (VERSION, CHECKED) and, where needed, an installed game or empty download files before a screen
 * is opened. The tests then click its buttons and read back the preferences, the files, toasts,
 * dialogs and the queue of started activities. Preferences and files persist across screens within
 * a test, so each step sets what it needs first. The install test also runs a local DownloadServer
 * and resets shared statics when done.
 */
package com.lordalio.gta.ui.home;

import static com.lordalio.gta.InstallSupport.installGame;
import static com.lordalio.gta.InstallSupport.storage;
import static com.lordalio.gta.InstallSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import app.installer.playbutton.PlayButtonState;
import app.installer.state.InstallStage;

import com.lordalio.gta.InstallSupport;
import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.MainActivity;
import com.lordalio.gta.ui.HomeMainActivity;
import com.lordalio.gta.ui.SetUpFullActivity;
import com.lordalio.gta.ui.SetUpLiteActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.CountDownLatch;

import server.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class FragMentSettingsTest {

    /**
     * Folder given to InstallSupport.serveAll in the install test; JUnit creates it before each
     * test and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each test writes VERSION and CHECKED here before open(), so the screen starts from that
     * state.
     */
    private final SharedPreferences info = app.getSharedPreferences("INFO", Context.MODE_PRIVATE);

    private FragMent_Settings open() {
        // setup() takes the activity through create, start and resume, so its views and listeners
        // exist when it is returned.
        return Robolectric.buildActivity(FragMent_Settings.class).setup().get();
    }

    private String nextScreen() {
        // Each call consumes one queued start; null means nothing was started.
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static File download(String name) throws Exception {
        // Parent folders are made first because createNewFile does not create them; the file is
        // empty, only its existence is checked.
        File file = storage("LauncherSave/Temp/" + name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    private static void answerReset(int button) {
        // Idling the main looper runs work posted by the click before the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsVersionInRedAndRemoveButtonOnlyWithoutGame() {
        info.edit().putString("VERSION", "Lite").commit();
        FragMent_Settings settings = open();
        Spanned text = (Spanned) settings.versionText.getText();
        assertTrue(text.toString().startsWith("Ba\u0323n \u0111ang du\u0300ng phi\u00ean ba\u0309n : "));
        // Takes the first colour span; the asserts expect it red and covering exactly the stored
        // version, e.g. "Lite" after the fixed prefix.
        ForegroundColorSpan red = text.getSpans(0, text.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("Lite", text.subSequence(text.getSpanStart(red), text.getSpanEnd(red)).toString());
        assertEquals(View.VISIBLE, settings.clearVersionButton.getVisibility());

        // With the game installed, a freshly opened screen hides the remove-version button.
        installGame();
        assertEquals(View.GONE, open().clearVersionButton.getVisibility());
    }

    @Test
    public void closeOpensScreenByCheckedAndVersionAndFinishes() {
        // Each row holds CHECKED, VERSION and the expected started screen: CHECKED 1 opens
        // MainActivity even with a version, and CHECKED 0 with an empty version starts nothing.
        String[][] cases = {{"0", "Lite", SetUpLiteActivity.class.getName()}, {"0", "Full", SetUpFullActivity.class.getName()},
                {"1", "Lite", MainActivity.class.getName()}, {"0", "", null}};
        for (String[] c : cases) {
            info.edit().putInt("CHECKED", Integer.parseInt(c[0])).putString("VERSION", c[1]).commit();
            FragMent_Settings settings = open();
            settings.closeButton.performClick();
            assertEquals(c[2], nextScreen());
            // The close button finishes the screen in every case, including when nothing was
            // started.
            assertTrue(settings.isFinishing());
        }
    }

    /** Also the Lite job's check that LiteConfig.clear, as this reset calls it, removes the downloads. */
    @Test
    public void resetDataClearsDownloadsAndUninstallsGameOrToasts() throws Exception {
        File apk = download("apklite.apk");
        File data = download("datalite.zip");
        info.edit().putString("VERSION", "Full").putInt("CHECKED", 0).commit();

        FragMent_Settings settings = open();
        settings.clearButton.performClick();
        // Cancelling the dialog leaves the downloads and the stored version untouched.
        answerReset(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(apk.exists());
        assertEquals("Full", info.getString("VERSION", ""));

        settings.clearButton.performClick();
        answerReset(DialogInterface.BUTTON_POSITIVE);
        assertFalse(apk.exists());
        assertFalse(data.exists());
        // Confirming without an installed game sets CHECKED to 1, empties VERSION and shows a
        // toast.
        assertEquals(1, info.getInt("CHECKED", 0));
        assertEquals("", info.getString("VERSION", "x"));
        assertEquals("\u01af\u0301ng du\u0323ng \u0111a\u0303 bi\u0323 xo\u0301a !", ShadowToast.getTextOfLatestToast());
        // No game is installed, so no uninstall request is made.
        assertNull(shadowOf(settings).getNextStartedActivityForResult());

        installGame();
        settings = open();
        settings.clearButton.performClick();
        answerReset(DialogInterface.BUTTON_POSITIVE);
        // With the game installed, confirming asks the system to uninstall the package using
        // request code 100.
        ShadowActivity.IntentForResult uninstall = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(100, uninstall.requestCode);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, uninstall.intent.getAction());
        assertEquals("package:com.rockstargames.gtasa", uninstall.intent.getDataString());

        // A new download created before the result arrives shows that the result handler deletes
        // downloads again.
        File again = download("ApkFULL.apk");
        // Emptied so that nextScreen below sees only the start made by the result handler.
        shadowOf(app).clearNextStartedActivities();
        // Feeds RESULT_OK back as the uninstall outcome, which should toast and open MainActivity.
        shadowOf(settings).receiveResult(uninstall.intent, Activity.RESULT_OK, null);
        assertFalse(again.exists());
        assertEquals("Tha\u0300nh C\u00f4ng", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test
    public void removeVersionClearsItAndOpensHome() {
        info.edit().putString("VERSION", "Lite").commit();
        FragMent_Settings settings = open();
        settings.clearVersionButton.performClick();
        assertEquals("", info.getString("VERSION", "x"));
        assertEquals(HomeMainActivity.class.getName(), nextScreen());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void openingSettingsLeavesRunningInstallItsState() throws Exception {
        DownloadServer server = InstallSupport.serveAll(served.getRoot());
        try {
            // The first request for this path is held until release is counted down, keeping the
            // install in DOWNLOADING while settings opens.
            CountDownLatch release = InstallSupport.holdFirst(server, "/ApkFULL.apk");
            installGame();
            InstallSupport.grantStorage();
            SetUpFullActivity screen = Robolectric.buildActivity(SetUpFullActivity.class).setup().get();
            screen.playButton.performClick();
            waitFor(() -> ((LauncherApplication) app).fullConfig.state == InstallStage.DOWNLOADING);

            open();
            release.countDown();
            // After release the download finishes, no task is pending and extraction starts,
            // showing that opening settings did not reset the install.
            waitFor(() -> ((LauncherApplication) app).fullConfig.pendingTask == null
                    && ((LauncherApplication) app).fullConfig.state == InstallStage.EXTRACTING);
            assertEquals(PlayButtonState.LAUNCH_SAMP, screen.playButton.state);
        } finally {
            // Runs even when an assert fails, so later tests do not inherit the server or this
            // install's statics.
            server.stop();
            InstallSupport.resetStatics();
        }
    }
}
