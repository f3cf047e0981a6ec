/*
 * Robolectric tests of the lite installer, driven like the full one. A local DownloadServer serves
 * the archives from a temporary folder, SetUpLiteActivity's play button starts the work, and the
 * application's shared LiteConfig is polled until its stage and downloader fields settle.
 * recordDialog hooks that config's listeners to capture the static InstallerView dialog text on
 * each download or extract event. The tests check the downloaded and unpacked files, the apk
 * handed to the system installer, and cancel followed by a fresh start. Each test stops the server
 * and calls resetStatics afterwards.
 */
package com.lordalio.gta.ui;

import static com.lordalio.gta.InstallSupport.installGame;
import static com.lordalio.gta.InstallSupport.storage;
import static com.lordalio.gta.InstallSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import app.installer.LiteConfig;
import app.installer.playbutton.PlayButtonState;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;
import app.installer2.InstallerRetryClickListener;
import app.installer2.InstallerView;

import com.karumi.dexter.DexterActivity;
import com.lordalio.gta.InstallSupport;
import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import server.DownloadServer;

@RunWith(RobolectricTestRunner.class)
public class LiteInstallTest {

    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadServer server;

    /** VERSION "Lite" stored, then the application starts as it does in a new process. */
    @Before
    public void start() throws Exception {
        server = InstallSupport.serveAll(served.getRoot());
        app.getSharedPreferences("INFO", Context.MODE_PRIVATE).edit().putString("VERSION", "Lite").commit();
        app.onCreate();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        InstallSupport.resetStatics();
    }

    /**
     * The lite installer the application holds. Its state, downloader, pendingTask, cleanupMode
     * and listeners are what the tests read.
     */
    private LiteConfig config() {
        return ((LauncherApplication) app).liteConfig;
    }

    private SetUpLiteActivity open() {
        return Robolectric.buildActivity(SetUpLiteActivity.class).setup().get();
    }

    private TextView dialogView(int id) {
        return InstallerView.dialog.findViewById(id);
    }

    /**
     * Discards started intents up to the first ACTION_VIEW one, the hand-off to the system
     * installer, and returns null if none remains.
     */
    private Intent nextInstaller() {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !Intent.ACTION_VIEW.equals(intent.getAction()));
        return intent;
    }

    /** Records the dialog's status text after each event, once the dialog has drawn it. */
    private List<String> recordDialog() {
        List<String> shown = new ArrayList<>();
        config().listeners.add(new InstallSupport.ListenerAdapter() {
            @Override
            public void onDownloadProgress(Progress progress) {
                shown.add(dialogView(R.id.installer_status_text).getText().toString());
            }

            @Override
            public void onExtractProgress(Progress progress) {
                shown.add(dialogView(R.id.installer_status_text).getText().toString());
            }
        });
        return shown;
    }

    @Test
    public void freshDeviceDownloadsThenHandsApkToInstaller() throws Exception {
        // VERSION is cleared after setup stored "Lite", so the check at the end shows that the
        // lite screen stores it again.
        app.getSharedPreferences("INFO", Context.MODE_PRIVATE).edit().putString("VERSION", "").commit();
        SetUpLiteActivity screen = open();
        assertEquals(PlayButtonState.INSTALL_SAMP, screen.playButton.state);
        screen.playButton.performClick();
        List<String> shown = recordDialog();
        assertTrue(InstallerView.dialog.isShowing());

        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        InstallSupport.grantStorage();
        Robolectric.buildActivity(DexterActivity.class, ask).setup();
        waitFor(() -> config().downloader == null && config().state == InstallStage.NONE);

        assertTrue(storage("LauncherSave/Temp/datalite.zip").exists());
        // The status must reach 2 of 2 files, so the lite download consists of two files.
        assertTrue(shown.toString(), shown.contains("Đang tải xuống: 2/2"));
        assertEquals("Lite", app.getSharedPreferences("INFO", Context.MODE_PRIVATE).getString("VERSION", ""));
        Intent view = nextInstaller();
        assertTrue(view.getData().getPath().endsWith("LauncherSave/Temp/apklite.apk"));
        assertEquals("application/vnd.android.package-archive", view.getType());

        installGame();
        // With the game package installed, a newly opened lite screen offers the cache install.
        assertEquals(app.getString(R.string.play_button_install_SAMP_CACHE), open().playButton.getText().toString());
    }

    @Test
    public void installedGameUnpacksDataThenOffersPlay() throws Exception {
        installGame();
        InstallSupport.grantStorage();
        SetUpLiteActivity screen = open();
        assertEquals(PlayButtonState.INSTALL_SAMP_CACHE, screen.playButton.state);
        screen.playButton.performClick();
        List<String> shown = recordDialog();
        waitFor(() -> config().pendingTask == null && config().state == InstallStage.EXTRACTING);

        assertEquals("lite data", new String(Files.readAllBytes(
                storage("Android/data/com.rockstargames.gtasa/files/SAMP/lite.dat").toPath()), "UTF-8"));
        // The lite data unpacks as a single entry, so the status reaches 1 of 1.
        assertTrue(shown.toString(), shown.contains("Đang giải nén: 1/1"));
        assertEquals(PlayButtonState.LAUNCH_SAMP, screen.playButton.state);
        assertEquals(R.drawable.plays, shadowOf(screen.playButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cancelStopsDownloadAndInstallAndRetryStartAgain() throws Exception {
        // The first request for apklite.apk is held until the latch is released, so the download
        // is still running when cancel is tapped.
        CountDownLatch release = InstallSupport.holdFirst(server, "/apklite.apk");
        InstallSupport.grantStorage();
        SetUpLiteActivity screen = open();
        screen.playButton.performClick();
        waitFor(() -> config().state == InstallStage.DOWNLOADING);

        TextView button = dialogView(R.id.installer_button);
        assertEquals(app.getString(R.string.installer_button_cancel), button.getText().toString());
        button.performClick();
        assertEquals(InstallStage.CANCELING_INSTALL, config().state);
        release.countDown();
        waitFor(() -> config().downloader == null && config().state == InstallStage.NONE);
        assertEquals(CleanupMode.CANCELED, config().cleanupMode);
        // Unlike the full dialog, after a cancel the lite dialog's button offers a plain install
        // again.
        assertEquals(app.getString(R.string.installer_button_install), button.getText().toString());

        button.performClick();
        waitFor(() -> nextInstaller() != null);
        // The restarted download is not held, so the apk holds the served bytes.
        assertEquals("ab", new String(Files.readAllBytes(storage("LauncherSave/Temp/apklite.apk").toPath()), "UTF-8"));

        InstallerView view = (InstallerView) button.getParent().getParent();
        // The retry handler is called directly with a null view. It moves the stage off NONE at
        // once and leads to another hand-off to the installer.
        new InstallerRetryClickListener(view).onClick(null);
        assertNotEquals(InstallStage.NONE, config().state);
        waitFor(() -> nextInstaller() != null);
    }
}
