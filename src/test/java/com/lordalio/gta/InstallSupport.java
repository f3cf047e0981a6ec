package com.lordalio.gta;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.karumi.dexter.Dexter;

import app.installer.InstallListener;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import server.DownloadServer;

/** Shared steps of the install tests: the served folder, small archives, the game package. */
public final class InstallSupport {

    public static final String GAME = "com.rockstargames.gtasa";

    private InstallSupport() {
    }

    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** Writes a zip whose entries are the given name, content pairs. */
    public static File zip(File file, String... namesAndContents) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments come in pairs, so an odd count throws on the missing content; a name
            // ending in / becomes a directory entry.
            for (int i = 0; i < namesAndContents.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndContents[i]));
                out.write(namesAndContents[i + 1].getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return file;
    }

    /** Serves the Full and Lite files, valid and tiny, on the port that the download URLs name. */
    public static DownloadServer serveAll(File folder) throws Exception {
        // Each file is served under its own name; the contents are short text, not real packages.
        Files.write(new File(folder, "ApkFULL.apk").toPath(), "full apk".getBytes("UTF-8"));
        zip(new File(folder, "DATAFULL.zip"), GAME + "/files/gta3.img", "full data");
        zip(new File(folder, "obbfull.zip"),
                "obb/" + GAME + "/main.8." + GAME + ".obb", "main obb",
                "obb/" + GAME + "/patch.8." + GAME + ".obb", "patch obb");
        Files.write(new File(folder, "apklite.apk").toPath(), "lite apk".getBytes("UTF-8"));
        zip(new File(folder, "datalite.zip"), GAME + "/files/SAMP/lite.dat", "lite data");
        return new DownloadServer(folder, DownloadServer.PORT);
    }

    /**
     * Makes the server answer the first request for path with one byte, then wait until the
     * returned latch is released before it sends the last byte; later requests are not held.
     */
    public static CountDownLatch holdFirst(DownloadServer server, String path) {
        CountDownLatch release = new CountDownLatch(1);
        // This is a one-element array because the handler lambda cannot assign a local variable.
        boolean[] first = {true};
        server.server.createContext(path, exchange -> {
            boolean hold = first[0];
            first[0] = false;
            // A length of 2 is declared up front, so the client knows the size while the second
            // byte is held back.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write('a');
                // The flush lets the first byte reach the client before the wait.
                out.flush();
                if (hold)
                    release.await();
                out.write('b');
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        return release;
    }

    /** Installs the game as the setup screens check it: non-system, empty label, a launcher activity. */
    public static void installGame() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = GAME;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = GAME;
        info.applicationInfo.nonLocalizedLabel = "";
        shadowOf(app.getPackageManager()).installPackage(info);
        // Registers a launcher activity so that launcher intent queries for the package find one.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME);
        android.content.pm.ResolveInfo resolve = new android.content.pm.ResolveInfo();
        resolve.activityInfo = new android.content.pm.ActivityInfo();
        resolve.activityInfo.packageName = GAME;
        resolve.activityInfo.name = GAME + ".GTASA";
        resolve.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(main, resolve);
    }

    public static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Dexter keeps its instance and FileProvider its roots (built on the storage folder of the test
     * that came first) in static fields: drop both so that no test sees another's.
     */
    public static void resetStatics() throws Exception {
        // These are private static fields read by name; if a library renames one, this throws
        // NoSuchFieldException.
        Field instance = Dexter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
    }

    /** Runs the main looper, 100 ms at a time, while background tasks work, until done holds. */
    public static void waitFor(BooleanSupplier done) throws Exception {
        // Gives up after 20 seconds with a failed assertion.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets background threads run between looper steps.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // A final 500 ms of looper time runs callbacks that were posted just before done became
        // true.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** An InstallListener that ignores every event it does not override. */
    public static class ListenerAdapter implements InstallListener {
        @Override
        public void onStageChanged(InstallStage stage) {
        }

        @Override
        public void onDownloadProgress(Progress progress) {
        }

        @Override
        public void onExtractProgress(Progress progress) {
        }

        @Override
        public void onError(CleanupMode error) {
        }
    }
}
