/*
 * Drives installation of the game cache. It checks whether the game package and its data directory
 * and two obb files exist, gets storage permissions and then starts a background download into a
 * directory under external storage. The current InstallStage is kept in state, and every change
 * made through setState is posted to each registered InstallListener on the main thread. The
 * constructor builds one Downloader over three URLs and an ExtractionState with no requests, and
 * both are reused across rounds. cleanup empties the download directory, resets the stage to NONE
 * and notifies the listeners of the error.
 */
package app.installer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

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
 * Holds the state of SA-MP installation, provides methods to start it
 */
public class SampInstaller
{
    public InstallStage state = InstallStage.NONE;
    /**
     * Holds the mode passed to the last cleanup call and stays NONE until one is made.
     */
    public CleanupMode cleanupMode = CleanupMode.NONE;
    public InstallPrefs prefs;

    /**
     * Replaced by every startDownload call.
     */
    public TaskRunner downloadTask = null;
    public ExtractionState extraction = null;
    public Downloader downloader;

    public TaskRunner pendingTask = null;
    public final Context context;

    /**
     * The constructor and every startDownload reset this to an empty path.
     */
    public File workFile = new File("");
    public ArrayList<InstallListener> listeners = new ArrayList<InstallListener>();

    public SampInstaller(Context c)
    {
        prefs = new InstallPrefs(c);
        // No listener can be registered yet, so this call only sets the field.
        setState(InstallStage.NONE);
        workFile = new File("");

        this.context = c;

        // download.
        {
            ArrayList<File> files = new ArrayList<File>();
            File downloadDir = getDownloadDirectory(c.getResources());

            ArrayList<String> urls = new ArrayList<String>(Arrays.asList(
                    c.getString(R.string.SAMP_oob_apk_full),
                    c.getString(R.string.SAMP_oob_data_full),
                    c.getString(R.string.SAMP_oob_url)
            ));

            // The list built just above always holds three entries, so this branch always runs.
            if(urls.size() > 0)
            {
                downloader = FileUtils.createUrlLoader(urls, downloadDir, new FullDownloadListener(this));
                ArrayList<ExtractRequest> reqs = new ArrayList<ExtractRequest>();
                // No requests are given, so Progress.ofTotal(0) yields count 0 and total 0, and
                // the extraction starts empty.
                extraction = new ExtractionState(0, reqs, Progress.ofTotal(reqs.size()), new FullExtractListener(this));
            }
        }
    }

    public static File getDownloadDirectory(Resources r)
    {
        // The path is the external storage root, then the app root directory name, then the
        // download directory name, both names coming from string resources.
        return new File(new File(Environment.getExternalStorageDirectory().toString()+"/"+r.getString(R.string.app_root_directory_name)),r.getString(R.string.SAMP_download_directory_name));
    }

    public final void cleanup(CleanupMode mode)
    {
        File f = getDownloadDirectory(context.getResources());

        // File.delete only removes an empty directory, so the downloads in it go first.
        File[] downloads = f.listFiles();
        if (downloads != null)
            for (File download : downloads)
                FileUtils.deleteFile(download);
        // Runs after the files inside have been deleted, because File.delete only removes an empty
        // directory.
        if (f.exists() && !f.delete())
            Log.e("SAMPInstaller", "Cleanup - failed to remove download directory");

        // The NONE stage is posted before the error notices below, and posts to the main looper
        // run in that order, so listeners see the reset first.
        setState(InstallStage.NONE);
        cleanupMode = mode;

        for (final InstallListener l : listeners)
        {
            new Handler(Looper.getMainLooper()).post(new FullErrorNotifier(this, l));
        }
    }
    public final void startDownload()
    {
        workFile = new File("");

        // Reset lets the same downloader serve a new round; the TaskRunner constructor executes
        // the task at once.
        downloader.reset();
        downloadTask = new TaskRunner(new DownloadTask(downloader));

    }

    /**
     * Each of the three presence checks builds a fixed path under external storage and tests only
     * that it exists.
     */
    public static boolean isDataDirPresent()
    {
        File f=new File(Environment.getExternalStorageDirectory().toString()+"/Android/data/com.rockstargames.gtasa/files");
        return(f.exists());
    }

    public static boolean isMainObbPresent()
    {
        File f=new File(Environment.getExternalStorageDirectory().toString()+"/Android/obb/com.rockstargames.gtasa/main.8.com.rockstargames.gtasa.obb");
        return(f.exists());
    }

    public static boolean isPatchObbPresent()
    {
        File f=new File(Environment.getExternalStorageDirectory().toString()+"/Android/obb/com.rockstargames.gtasa/patch.8.com.rockstargames.gtasa.obb");
        return(f.exists());
    }

    public static CacheStatus checkInstallStatus(PackageManager m, Resources r)
    {
        try
        {
            // Throws NameNotFoundException when the package is not installed, which gives
            // NOT_FOUND. An installed package with any of the three files missing gives
            // CACHE_NOT_FOUND.
            m.getPackageInfo(r.getString(R.string.SAMP_package_name), 0);
            if (!isDataDirPresent() || !isMainObbPresent() || !isPatchObbPresent())
                return CacheStatus.CACHE_NOT_FOUND;

            return CacheStatus.FOUND;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // ignore
        }

        return CacheStatus.NOT_FOUND;
    }

    public final void setState(final InstallStage s)
    {
        // The field changes at once, while each listener is called later on the main thread with
        // the captured s.
        state = s;

        for (final InstallListener l : listeners)
        {
            new Handler(Looper.getMainLooper()).post(() -> {
                l.onStageChanged(s);
            });
        }
    }

    public Progress getProgress()
    {
        Progress p;

        // Reports extraction progress only while EXTRACTING and download progress in every other
        // stage.
        if (state == InstallStage.EXTRACTING)
            p = extraction.progress;
        else
            p = downloader.progress;

        return p;
    }
    public void installIfNeeded(Context c)
    {
        // A round starts only when the cache is not FOUND and no round is running, since every
        // round first leaves NONE for PREPARING.
        if (checkInstallStatus(c.getPackageManager(), c.getResources()) == CacheStatus.FOUND || state != InstallStage.NONE)
            return;

        requestPermissions(c);
    }
    public final void requestPermissions(Context context)
    {
        setState(InstallStage.PREPARING);

        // From API 23 the storage permissions must be requested at runtime, and
        // FullPermissionListener continues the flow. Older versions grant them at install, so
        // downloading starts directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            Dexter.withContext(context).withPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(new FullPermissionListener(this)).onSameThread().check();
        }
        else
        {
            startDownload();
        }
    }

    public void redownloadCache(Context context)
    {
        // nothing to do while all game cache files are present, or while a round runs: the cache
        // button starts one through installIfNeeded just before it calls this
        if (isDataDirPresent() && isMainObbPresent() && isPatchObbPresent() || state != InstallStage.NONE)
            return;

        // The downloader is reset, then restricted through FileUtils.selectParts to part 11,
        // before the permission flow starts the download.
        downloader.reset();
        ArrayList<Integer> parts = new ArrayList<Integer>();
        parts.add(Integer.valueOf(11));
        FileUtils.selectParts(parts, downloader);
        requestPermissions(context);
    }

}
