/*
 * Robolectric tests of install rules: cache detection by the Full and Lite configs, the progress
 * text and bar of both installer views, deepClone on a field of interface type, and the extension
 * used to pick an installer type.
 */
package app.installer;

import static com.lordalio.gta.InstallSupport.GAME;
import static com.lordalio.gta.InstallSupport.installGame;
import static com.lordalio.gta.InstallSupport.storage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.installer.state.CacheStatus;
import app.installer.task.Progress;
import app.installer2.InstallerView;
import app.installer2.InstallerView2;

import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.R;

import material.theme.util.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class InstallRulesTest {

    private final LauncherApplication app = (LauncherApplication) RuntimeEnvironment.getApplication();

    /**
     * Full status comes from SampInstaller; the Lite check is called inline where the two differ.
     */
    private CacheStatus full() {
        return SampInstaller.checkInstallStatus(app.getPackageManager(), app.getResources());
    }

    @Test
    public void cacheIsFoundOnlyWithEveryPartOfItsVersion() throws Exception {
        // Before installGame the package is missing, so the result is NOT_FOUND whatever the
        // storage holds.
        assertEquals(CacheStatus.NOT_FOUND, full());
        installGame();
        storage("Android/data/" + GAME + "/files").mkdirs();
        // Lite needs only the package and its files folder; the same storage state does not
        // satisfy the Full check below.
        assertEquals(CacheStatus.FOUND, LiteConfig.checkInstallStatus(app.getPackageManager(), app.getResources()));
        File obb = storage("Android/obb/" + GAME);
        obb.mkdirs();
        new File(obb, "main.8." + GAME + ".obb").createNewFile();
        // With only the main obb the Full check gives CACHE_NOT_FOUND; adding the patch obb makes
        // it FOUND.
        assertEquals(CacheStatus.CACHE_NOT_FOUND, full());
        new File(obb, "patch.8." + GAME + ".obb").createNewFile();
        assertEquals(CacheStatus.FOUND, full());
    }

    @Test
    public void progressShowsPercentOfKnownSizeOrOnlyBytesDone() {
        app.fullConfig = new SampInstaller(app);
        app.liteConfig = new LiteConfig(app);
        InstallerView2 full = new InstallerView2(app);
        InstallerView lite = new InstallerView(app);

        // 52428800 bytes is 50 MiB and 209715200 is 200 MiB, so the bar shows 25 and the text
        // "50.00/200.00 MB". The Lite total of -1 leaves the bar at 0 and shows only "50.00 MB".
        full.updateProgressBar(new Progress(52428800f, 209715200f, 1, 3), app.getResources());
        lite.updateProgress(new Progress(52428800f, -1f, 1, 2), app.getResources());

        assertEquals(25, ((ProgressBar) full.findViewById(R.id.installer_download_progress)).getProgress());
        assertEquals("50.00/200.00 MB", ((TextView) full.findViewById(R.id.installer_download_progress_text)).getText().toString());
        assertEquals(0, ((ProgressBar) lite.findViewById(R.id.installer_download_progress)).getProgress());
        assertEquals("50.00 MB", ((TextView) lite.findViewById(R.id.installer_download_progress_text)).getText().toString());
    }

    public static class Step implements Runnable {
        public int count = 3;

        public void run() {
        }
    }

    public static class Holder {
        public Runnable step = new Step();
    }

    @Test
    public void deepCloneCopiesFieldOfInterfaceType() {
        Holder original = new Holder();
        Holder copy = FileUtils.deepClone(original);
        // The field is declared as Runnable, yet the copy holds a new Step with count still 3.
        assertNotSame(original.step, copy.step);
        assertEquals(3, ((Step) copy.step).count);
    }

    @Test
    public void installerTypeComesFromTheLastExtension() {
        // The last extension is lowercased: "ApkFULL.APK" gives "apk" and "a.tar.gz" gives "gz". A
        // trailing dot or no dot gives "".
        assertEquals("apk", FileUtils.getFileExtension(new File("ApkFULL.APK")));
        assertEquals("gz", FileUtils.getFileExtension(new File("a.tar.gz")));
        assertEquals("", FileUtils.getFileExtension(new File("name.")));
        assertEquals("", FileUtils.getFileExtension(new File("name")));
    }
}
