/*
 * Cancels the full installation. While the installer is past NONE, each active worker is stopped
 * in turn, download first and then extraction, with a failure object tagged CANCELED. This method
 * calls cleanup itself only in the case checked at the end.
 */
package app.installer2;

import android.view.View;

import app.installer.FullDownloadFailure;
import app.installer.FullExtractFailure;
import app.installer.SampInstaller;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;

public final class CancelCacheInstallClickListener implements View.OnClickListener {
    public final InstallerView2 host;

    public CancelCacheInstallClickListener(InstallerView2 host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        SampInstaller installer = host.getLauncherApplication().fullConfig;
        InstallStage installStage = InstallStage.CANCELING_INSTALL;
        CleanupMode cleanupMode = CleanupMode.CANCELED;

        // In stage NONE nothing is running, so the click does nothing.
        if (installer.state != InstallStage.NONE) {
            boolean stopped = false;

            if (installer.downloadTask != null) {
                // The stage switches to CANCELING_INSTALL before stop is called. When both tasks
                // are present, the same value is set twice.
                installer.setState(installStage);
                installer.downloadTask.worker.stop(new FullDownloadFailure(installer, cleanupMode));
                stopped = true;
            }
            if (installer.pendingTask != null) {
                installer.setState(installStage);
                installer.pendingTask.worker.stop(new FullExtractFailure(installer, cleanupMode));
                stopped = true;
            }
            // clean up here only if a task was stopped and none is left
            if (stopped && installer.downloadTask == null && installer.pendingTask == null) {
                installer.cleanup(cleanupMode);
            }
        }
    }
}
