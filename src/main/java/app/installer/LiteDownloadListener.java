/*
 * Handles download events for the lite install. It switches the installer to DOWNLOADING and posts
 * progress to every InstallListener on the main thread. When a download finishes without being
 * cancelled and every item has succeeded, it stores item 0 as the work file. If the game package
 * is found, item 1 is queued for extraction and an extraction task takes over from the downloader;
 * otherwise item 0 is handed to the system installer. Results are read from the static
 * DownloadCallback.session, which must belong to the download that just ended.
 */
package app.installer;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import material.theme.util.FileUtils;

import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;
import app.installer.task.ResultCode;
import app.installer.task.TaskRunner;
import app.installer.task.dispatch.Dispatcher;
import app.installer.task.dispatch.extract.ExtractRequest;
import app.installer.task.download.DownloadCallback;
import app.installer.task.download.DownloadItem;
import app.installer.task.download.DownloadSession;

import com.lordalio.gta.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LiteDownloadListener implements DownloadCallback {

    public final LiteConfig installer;

    public LiteDownloadListener(LiteConfig installer) {
        this.installer = installer;
    }

    @Override
    public void onDownloadStarted() {
        installer.setState(InstallStage.DOWNLOADING);
    }

    @Override
    public void onDownloadItemStatus(ResultCode status) {}

    @Override
    public void notifyDownloadProgress(final Progress progress) {
        // One post per listener, each carrying the same Progress object. The calls run later on
        // the main thread, so listeners can update the UI whatever thread this is called on.
        for (final InstallListener listener : installer.listeners) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadProgress(progress);
                }
            });
        }
    }

    @Override
    public void onDownloadIdle() {
    }

    @Override
    public void onDownloadPaused() {
    }

    @Override
    public void onDownloadFinished(boolean cancelled) {
        // If the download was cancelled, this method does nothing: no cleanup and no state change.
        DownloadSession download = DownloadCallback.session;
        if (!cancelled) {
            // Any unsuccessful item stops here with DOWNLOADING_ERROR, before the VERSION
            // preference is written.
            for (DownloadItem item : download.state.items) {
                if (item.status != ResultCode.SUCCESSFUL) {
                    installer.cleanup(CleanupMode.DOWNLOADING_ERROR);
                    return;
                }
            }

            // The Lite variant is recorded only when all items succeeded.
            installer.prefs.editor.putString("VERSION", "Lite");
            installer.prefs.editor.commit();
            // Item 0 is the package to install. The extraction branch also reads item 1, so a lite
            // session needs at least two items.
            installer.workFile = download.state.items.get(0).file;
            Log.d("CHECKED", installer.workFile + "");
            boolean gameInstalled = false;
            String gamePackage = installer.context.getString(R.string.SAMP_package_name);

            // The game counts as installed when an installed app's package name equals the one in
            // resources. In that case only its data is unpacked.
            List<ApplicationInfo> packages = installer.context.getPackageManager().getInstalledApplications(0);

            for (ApplicationInfo packageInfo : packages) {
                if (packageInfo.packageName.equals(gamePackage)) {
                    gameInstalled = true;
                    break;
                }
            }

            if (gameInstalled) {
                File directory = new File(Environment.getExternalStorageDirectory().toString() + "/Android/data");
                List<ExtractRequest> items = new ArrayList<>();
                // The lite install has a single archive, item 1, unpacked into Android/data on
                // external storage.
                items.add(new ExtractRequest(download.state.items.get(1).file, directory, false));
                installer.extraction.setItems(items);
                // Items are set and restarted before the TaskRunner is created, so the Dispatcher
                // works on the new list.
                installer.setState(InstallStage.EXTRACTING);
                installer.extraction.restartItems();
                installer.pendingTask = new TaskRunner(new Dispatcher(installer.extraction));

                // pendingTask is set before downloader is cleared, so both are never null at once.
                // With downloader null, a later LiteExtractFailure performs cleanup itself.
                installer.downloader = null;
            } else {
                Log.d("CHECKED", "OPEN");
                // A missing package file ends the round with APK_NOT_FOUND.
                if (!installer.workFile.exists()) {
                    installer.cleanup(CleanupMode.APK_NOT_FOUND);
                    return;
                }

                Log.d("CHECKED", "" + installer.workFile);
                String mimeTypeName = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtension(installer.workFile));

                // The FileProvider URI with the read-grant flag lets the installer app read the
                // file. FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context.
                Uri contentUri = FileProvider.getUriForFile(installer.context, "com.lordalio.gta.provider", installer.workFile);
                Intent intent = new Intent(Intent.ACTION_VIEW);

                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                intent.setDataAndType(contentUri, mimeTypeName);
                installer.context.startActivity(intent);
                // The APK is with the system installer: this round ends here.
                installer.downloader = null;
                installer.setState(InstallStage.NONE);
            }
        }
    }
}
