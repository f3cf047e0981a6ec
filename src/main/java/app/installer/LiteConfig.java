/*
 * Runs one Lite install round and keeps its shared state. The constructor builds a download state
 * for the two URLs named in the resources, saved in the download directory, and an empty
 * extraction state; both report to listeners that hold this config. installIfNeeded leads to
 * requestPermissions, which sets PREPARING and then either runs a Dexter storage-permission check
 * or, below API 23, calls startDownload directly. Stage changes and cleanup notices go to each
 * listener by a post to the main looper. getProgress reads from whichever state matches the
 * current stage.
 */
package app.installer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import app.installer.state.CacheStatus;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;
import app.installer.task.TaskRunner;
import app.installer.task.dispatch.ExtractionState;
import app.installer.task.dispatch.extract.ExtractRequest;
import app.installer.task.download.DownloadTask;
import app.installer.task.download.Downloader;

import material.theme.util.FileUtils;

import com.lordalio.gta.R;
import com.karumi.dexter.Dexter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Holds the state of the Lite installation (apklite.apk and datalite.zip), the twin of
 * SampInstaller.
 */
public class LiteConfig
{
    /**
     * installIfNeeded treats any value other than NONE as a running round and does nothing.
     */
    public InstallStage state = InstallStage.NONE;
    public CleanupMode cleanupMode = CleanupMode.NONE;
    public InstallPrefs prefs;

    /** The running download task, or null. */
    public TaskRunner downloader = null;
    public ExtractionState extraction;
    public Downloader downloadState;

    /** The running extraction task, or null. */
    public TaskRunner pendingTask = null;
    public final Context context;

    public File workFile = new File("");
    public ArrayList<InstallListener> listeners = new ArrayList<InstallListener>();

    public LiteConfig(Context c)
    {
        prefs = new InstallPrefs(c);
        context = c;

        ArrayList<String> urls = new ArrayList<String>(Arrays.asList(
                c.getString(R.string.SAMP_lite_apk),
                c.getString(R.string.SAMP_lite_data)
        ));
        // Each listener gets this config, so download and extraction events can act on it.
        downloadState = FileUtils.createUrlLoader(urls, SampInstaller.getDownloadDirectory(c.getResources()), new LiteDownloadListener(this));
        extraction = new ExtractionState(0, new ArrayList<ExtractRequest>(), Progress.ofTotal(0), new LiteExtractListener(this));
    }

    /**
     * FOUND needs the package installed and its data folder present; an installed package without
     * it gives CACHE_NOT_FOUND; a missing package gives NOT_FOUND.
     */
    public static CacheStatus checkInstallStatus(PackageManager m, Resources r)
    {
        try
        {
            // The returned info is unused; only the NameNotFoundException thrown for a missing
            // package matters.
            m.getPackageInfo(r.getString(R.string.SAMP_package_name), 0);
            return SampInstaller.isDataDirPresent() ? CacheStatus.FOUND : CacheStatus.CACHE_NOT_FOUND;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return CacheStatus.NOT_FOUND;
        }
    }

    /**
     * Deletes the files in the download directory.
     */
    public void clear()
    {
        // listFiles returns null when the directory is missing or cannot be read, hence the check.
        File[] files = SampInstaller.getDownloadDirectory(context.getResources()).listFiles();
        if (files != null)
            for (File f : files)
                FileUtils.deleteFile(f);
    }

    public final void cleanup(CleanupMode mode)
    {
        // The stage goes back to NONE first, so installIfNeeded can start a new round afterwards.
        setState(InstallStage.NONE);
        cleanupMode = mode;

        // Each listener gets its own post, so the notices run after cleanup has returned.
        for (final InstallListener l : listeners)
            new Handler(Looper.getMainLooper()).post(new LiteErrorNotifier(this, l));
    }

    public final void startDownload()
    {
        workFile = new File("");
        // reset rebuilds the items and progress, so a restart keeps no results from an earlier
        // run.
        downloadState.reset();
        downloader = new TaskRunner(new DownloadTask(downloadState));
    }

    public final void setState(final InstallStage s)
    {
        state = s;

        for (final InstallListener l : listeners)
            new Handler(Looper.getMainLooper()).post(() -> l.onStageChanged(s));
    }

    public Progress getProgress()
    {
        // Only EXTRACTING reads extraction progress; every other stage, NONE included, reads
        // download progress.
        return state == InstallStage.EXTRACTING ? extraction.progress : downloadState.progress;
    }

    public void installIfNeeded(Context c)
    {
        // Skips the round when the package and its data folder are already present, or when a
        // round is under way.
        if (checkInstallStatus(c.getPackageManager(), c.getResources()) == CacheStatus.FOUND || state != InstallStage.NONE)
            return;

        requestPermissions(c);
    }

    public final void requestPermissions(Context context)
    {
        setState(InstallStage.PREPARING);

        // Runtime permissions start at API 23; on older versions storage access is granted at
        // install time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Dexter.withContext(context).withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new LitePermissionListener(this)).onSameThread().check();
        }
        else
        {
            startDownload();
        }
    }
}
