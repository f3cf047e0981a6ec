/*
 * End-to-end Robolectric tests of the full installer against a local DownloadServer that serves
 * the archives placed in a temporary folder. A test opens SetUpFullActivity, taps its play button,
 * lets the permission screen grant storage, then polls the application's shared SampInstaller
 * (fullConfig) with waitFor until its stage and task fields settle. Listeners added to that
 * installer record the button and the static InstallerView2 dialog text as progress events arrive.
 * The tests check the files written to storage, the intent that hands the apk to the system
 * installer, and the cancel, retry and error paths. After each test the server is stopped and
 * resetStatics is called, because the dialog the tests read is a static field.
 */
package com.lordalio.gta.ui;

import static com.lordalio.gta.InstallSupport.installGame;
import static com.lordalio.gta.InstallSupport.storage;
import static com.lordalio.gta.InstallSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import app.installer.SampInstaller;
import app.installer.playbutton.PlayButtonState;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer2.InstallerView2;

import com.karumi.dexter.DexterActivity;
import com.lordalio.gta.InstallSupport;
import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.MainActivity;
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
public class FullInstallTest {

    /**
     * The served folder's root is handed to serveAll. Tests rename or overwrite files in it to
     * make a download or an extraction fail.
     */
    @Rule
    public TemporaryFolder served = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private DownloadServer server;

    @Before
    public void serve() throws Exception {
        server = InstallSupport.serveAll(served.getRoot());
    }

    @After
    public void stop() throws Exception {
        server.stop();
        InstallSupport.resetStatics();
    }

    private SetUpFullActivity open() {
        return Robolectric.buildActivity(SetUpFullActivity.class).setup().get();
    }

    /**
     * The one installer held by the application, shared by every screen in the test. Its state,
     * downloadTask, pendingTask, cleanupMode and listeners are what the tests poll and hook.
     */
    private SampInstaller installer() {
        return ((LauncherApplication) app).fullConfig;
    }

    private String dialogStatus() {
        return ((TextView) InstallerView2.dialog.findViewById(R.id.installer_status_text)).getText().toString();
    }

    /**
     * Reads and discards started intents until one has the given action, returning null once the
     * queue is empty. Skipped intents cannot be read again.
     */
    private Intent nextStarted(String action) {
        Intent intent;
        do {
            intent = shadowOf(app).getNextStartedActivity();
        } while (intent != null && !action.equals(intent.getAction()));
        return intent;
    }

    @Test
    public void freshDeviceDownloadsThenHandsApkToInstaller() throws Exception {
        SetUpFullActivity screen = open();
        List<String> shown = new ArrayList<>();
        // The listener is added after the tap and still records the download progress events that
        // follow.
        screen.playButton.performClick();
        installer().listeners.add(new InstallSupport.ListenerAdapter() {
            @Override
            public void onDownloadProgress(app.installer.task.Progress progress) {
                shown.add(screen.playButton.getText() + " | " + dialogStatus());
            }
        });
        assertTrue(InstallerView2.dialog.isShowing());

        // With storage not yet granted, the first activity started is the permission screen.
        // grantStorage runs before that screen is built, so the request resolves as granted and
        // the download begins.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), ask.getComponent().getClassName());
        InstallSupport.grantStorage();
        Robolectric.buildActivity(DexterActivity.class, ask).setup();
        waitFor(() -> installer().downloadTask == null && installer().state == InstallStage.NONE);

        File temp = storage("LauncherSave/Temp");
        assertTrue(new File(temp, "ApkFULL.apk").exists());
        assertTrue(new File(temp, "DATAFULL.zip").exists());
        assertTrue(new File(temp, "obbfull.zip").exists());
        // Both texts must reach 3 of 3 in the same event, so the button and the dialog are checked
        // in step. The list is the failure message so the recorded texts show up when the check
        // fails.
        assertTrue(shown.toString(), shown.contains("Đang tải: 3/3 | Đang tải xuống: 3/3"));

        // The apk is handed over as a content URI from the app's own provider with the
        // package-archive MIME type, not as a file path.
        Intent view = nextStarted(Intent.ACTION_VIEW);
        assertEquals("content", view.getData().getScheme());
        assertEquals("com.lordalio.gta.provider", view.getData().getAuthority());
        assertTrue(view.getData().getPath().endsWith("ApkFULL.apk"));
        assertEquals("application/vnd.android.package-archive", view.getType());

        // Once the game package counts as installed, a newly opened screen offers the cache
        // install instead of the download.
        installGame();
        assertEquals(app.getString(R.string.play_button_install_SAMP_CACHE), open().playButton.getText().toString());
    }

    @Test
    public void installedGameUnpacksCacheThenOffersPlay() throws Exception {
        installGame();
        InstallSupport.grantStorage();
        SetUpFullActivity screen = open();
        assertEquals(PlayButtonState.INSTALL_SAMP_CACHE, screen.playButton.state);
        List<String> shown = new ArrayList<>();
        screen.playButton.performClick();
        installer().listeners.add(new InstallSupport.ListenerAdapter() {
            @Override
            public void onStageChanged(InstallStage stage) {
                shown.add(screen.playButton.getText().toString());
            }

            @Override
            public void onExtractProgress(app.installer.task.Progress progress) {
                shown.add(screen.playButton.getText().toString());
            }
        });
        // The stage stays EXTRACTING after the pending task clears, so the wait matches on that
        // stage and not on NONE.
        waitFor(() -> installer().pendingTask == null && installer().state == InstallStage.EXTRACTING);

        assertEquals("full data", new String(Files.readAllBytes(storage("Android/data/com.rockstargames.gtasa/files/gta3.img").toPath()), "UTF-8"));
        assertTrue(storage("Android/obb/com.rockstargames.gtasa/main.8.com.rockstargames.gtasa.obb").exists());
        assertTrue(storage("Android/obb/com.rockstargames.gtasa/patch.8.com.rockstargames.gtasa.obb").exists());
        assertTrue(shown.toString(), shown.stream().anyMatch(s -> s.startsWith("\u0110ang gia\u0309i ne\u0301n : ")));
        assertEquals(PlayButtonState.LAUNCH_SAMP, screen.playButton.state);
        // The launch state comes with its own background drawable, checked through the resource it
        // was created from.
        assertEquals(R.drawable.plays, shadowOf(screen.playButton.getBackground()).getCreatedFromResId());
    }

    @Test
    public void cancelStopsDownloadAndLaterTapStartsAgain() throws Exception {
        // holdFirst blocks the first request for ApkFULL.apk until the latch is released, so the
        // installer stays in DOWNLOADING long enough for the cancel tap.
        CountDownLatch release = InstallSupport.holdFirst(server, "/ApkFULL.apk");
        InstallSupport.grantStorage();
        SetUpFullActivity screen = open();
        screen.playButton.performClick();
        waitFor(() -> installer().state == InstallStage.DOWNLOADING);

        TextView button = InstallerView2.dialog.findViewById(R.id.installer_button);
        assertEquals(app.getString(R.string.installer_button_cancel), button.getText().toString());
        button.performClick();
        // Cancelling changes the stage at once, while the download is still blocked on the server.
        assertEquals(InstallStage.CANCELING_INSTALL, installer().state);
        // Releasing the held request lets the download task end and go through cleanup, which ends
        // with cleanupMode CANCELED and stage NONE.
        release.countDown();
        waitFor(() -> installer().downloadTask == null && installer().state == InstallStage.NONE);
        assertEquals(CleanupMode.CANCELED, installer().cleanupMode);
        assertEquals(app.getString(R.string.installer_status_none_SAMP_not_found), dialogStatus());
        assertFalse(InstallerView2.dialog.isShowing());

        // The same dialog button starts the install again. Only the first request was held, so
        // this one is served whole and the apk file holds the served bytes.
        button.performClick();
        waitFor(() -> nextStarted(Intent.ACTION_VIEW) != null);
        assertEquals("ab", new String(Files.readAllBytes(storage("LauncherSave/Temp/ApkFULL.apk").toPath()), "UTF-8"));
    }

    @Test
    public void missingFileShowsDownloadErrorAndRetryStartsAgain() throws Exception {
        File obb = new File(served.getRoot(), "obbfull.zip");
        File kept = new File(served.getRoot(), "kept.zip");
        // Moving obbfull.zip aside makes the server unable to serve it, so the download ends with
        // DOWNLOADING_ERROR. The file is moved back before the retry.
        obb.renameTo(kept);
        InstallSupport.grantStorage();
        SetUpFullActivity screen = open();
        screen.playButton.performClick();
        waitFor(() -> installer().cleanupMode == CleanupMode.DOWNLOADING_ERROR);

        assertEquals(InstallStage.NONE, installer().state);
        assertTrue(dialogStatus(), dialogStatus().startsWith("Vui lo\u0300ng thoa\u0301t"));
        TextView button = InstallerView2.dialog.findViewById(R.id.installer_button);
        assertEquals(app.getString(R.string.installer_button_retry), button.getText().toString());
        assertEquals(PlayButtonState.INSTALL_SAMP, screen.playButton.state);

        kept.renameTo(obb);
        installGame();
        // The button sits two levels below the InstallerView2. updateStatus is called on that view
        // by hand so the dialog re-reads the installer after the game is installed.
        InstallerView2 view = (InstallerView2) button.getParent().getParent();
        view.updateStatus(screen, installer(), true);
        assertEquals(app.getString(R.string.installer_button_install_cache), button.getText().toString());
        button.performClick();
        waitFor(() -> installer().pendingTask == null && installer().state == InstallStage.EXTRACTING);
        assertTrue(SampInstaller.isPatchObbPresent());
    }

    @Test
    public void corruptArchiveEndsWithExtractError() throws Exception {
        // Text that is not a zip archive takes the extraction into its error path.
        Files.write(new File(served.getRoot(), "DATAFULL.zip").toPath(), "not a zip".getBytes("UTF-8"));
        installGame();
        InstallSupport.grantStorage();
        SetUpFullActivity screen = open();
        screen.playButton.performClick();
        waitFor(() -> installer().cleanupMode == CleanupMode.EXTRACTING_ERROR);

        assertEquals(InstallStage.NONE, installer().state);
        // After an extraction error the setup screen finishes and MainActivity is started again.
        // Other started intents ahead of it are skipped until it is found.
        waitFor(() -> screen.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        while (restart != null && !MainActivity.class.getName().equals(restart.getComponent().getClassName()))
            restart = shadowOf(app).getNextStartedActivity();
        assertTrue(restart != null);
    }

    @Test
    public void redownloadWithCompleteCacheDoesNothing() throws Exception {
        installGame();
        InstallSupport.grantStorage();
        // Data and obb folders, plus empty main and patch obb files, are the complete cache for
        // this check.
        storage("Android/data/com.rockstargames.gtasa/files").mkdirs();
        storage("Android/obb/com.rockstargames.gtasa").mkdirs();
        new File(storage("Android/obb/com.rockstargames.gtasa"), "main.8.com.rockstargames.gtasa.obb").createNewFile();
        new File(storage("Android/obb/com.rockstargames.gtasa"), "patch.8.com.rockstargames.gtasa.obb").createNewFile();
        SetUpFullActivity screen = open();

        // The click handler is called directly with a null view. With the cache complete, it
        // starts no download and leaves the stage at NONE.
        new app.installer2.RetryDownloadClickListener(new InstallerView2(screen)).onClick(null);
        assertEquals(InstallStage.NONE, installer().state);
        assertEquals(null, installer().downloadTask);
    }
}
