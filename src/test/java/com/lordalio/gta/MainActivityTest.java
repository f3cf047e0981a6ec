/*
 * Robolectric tests of how the splash screen starts up. They cover which screen it opens for the
 * VERSION stored in the INFO preferences, which files under LauncherSave/Temp it deletes or keeps
 * by size, and what a stop and restart does. Each test builds a new MainActivity and then reads
 * the application's queue of started activities, advancing the paused main looper first where a
 * screen must have been started.
 */
package com.lordalio.gta;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.lordalio.gta.ui.HomeMainActivity;
import com.lordalio.gta.ui.SetUpFullActivity;
import com.lordalio.gta.ui.SetUpLiteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Creates or truncates the named file under LauncherSave/Temp on external storage and sets its
     * length to kb * 1024 bytes without writing content, so 20001 gives 20481024 bytes. The parent
     * folders are made first so RandomAccessFile can open the path.
     */
    private static File tempFile(String name, long kb) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "LauncherSave/Temp/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(kb * 1024);
        }
        return file;
    }

    private String routedScreen() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Advancing the paused main looper by 2000 ms lets the splash's posted or delayed work
        // run. If nothing was started by then, getNextStartedActivity returns null and
        // getComponent throws.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    /** The start command of the README: a fresh install goes from the splash to the home screen. */
    @Test
    public void freshInstallOpensHome() {
        String screen = routedScreen();
        System.out.println("Opened: " + screen);
        assertEquals(HomeMainActivity.class.getName(), screen);
    }

    @Test
    public void storedFullVersionOpensFullSetup() {
        app.getSharedPreferences("INFO", Context.MODE_PRIVATE).edit().putString("VERSION", "Full").commit();
        assertEquals(SetUpFullActivity.class.getName(), routedScreen());
    }

    @Test
    public void incompleteApkIsDeletedAndCompleteOneKept() throws Exception {
        // The two sizes pin the cutoff for ApkFULL.apk. A file of 20000 KB is gone after startup,
        // and one of 20001 KB is kept.
        File small = tempFile("ApkFULL.apk", 20000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(small.exists());

        File large = tempFile("ApkFULL.apk", 20001);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(large.exists());
    }

    @Test
    public void archivesAreCheckedOnlyBesideAKeptApk() throws Exception {
        // Both archives survive the first start while ApkFULL.apk is only 100 KB and apklite.apk
        // is 18801 KB.
        File data = tempFile("DATAFULL.zip", 350000);
        tempFile("ApkFULL.apk", 100);
        File liteData = tempFile("datalite.zip", 607591);
        tempFile("apklite.apk", 18801);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(data.exists());
        assertTrue(liteData.exists());

        // After ApkFULL.apk is rewritten at a size that is kept, the same 350000 KB DATAFULL.zip
        // is deleted on the next start.
        tempFile("ApkFULL.apk", 20001);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(data.exists());
    }

    @Test
    public void restartOpensSetupOfStoredVersionAndResetsChecked() {
        // Each pair is a stored VERSION and the setup screen a restart must open, so an empty
        // VERSION leads to the full setup.
        String[][] cases = {{"", SetUpFullActivity.class.getName()}, {"Lite", SetUpLiteActivity.class.getName()}};
        for (String[] c : cases) {
            // CHECKED starts at 5 so that a reset to 0 shows. It is read back with a default of
            // -1, so a removed key also fails the check.
            app.getSharedPreferences("INFO", Context.MODE_PRIVATE).edit().putInt("CHECKED", 5).putString("VERSION", c[0]).commit();
            ActivityController<MainActivity> splash = Robolectric.buildActivity(MainActivity.class).setup();
            ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
            // Drops the intents from the first routing, so the read below sees only what the
            // restart started.
            shadowOf(app).clearNextStartedActivities();
            splash.stop().restart();
            ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

            assertEquals(c[1], shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(0, app.getSharedPreferences("INFO", Context.MODE_PRIVATE).getInt("CHECKED", -1));
        }
    }
}
