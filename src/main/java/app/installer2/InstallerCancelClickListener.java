/*
 * Cancels the lite installation. If liteConfig is past NONE, the active downloader and then the
 * pending extraction are stopped with failure objects tagged CANCELED. Cleanup is called directly
 * only when something was stopped and both task fields read null afterwards; otherwise this method
 * leaves cleanup alone.
 */
package app.installer2;

import android.view.View;

import app.installer.LiteConfig;
import app.installer.LiteDownloadFailure;
import app.installer.LiteExtractFailure;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;

public final class InstallerCancelClickListener implements View.OnClickListener {
    public final InstallerView installer;

    public InstallerCancelClickListener(InstallerView installer) {
        this.installer = installer;
    }

    @Override
    public final void onClick(View view) {
        LiteConfig liteConfig = this.installer.getApplication().liteConfig;
        InstallStage installStage = InstallStage.CANCELING_INSTALL;
        CleanupMode cleanupMode = CleanupMode.CANCELED;

        // A click while the stage is NONE has no effect.
        if (liteConfig.state != InstallStage.NONE) {
            boolean stopped = false;

            if (liteConfig.downloader != null) {
                // The stage is set before each worker is stopped, so it already reads
                // CANCELING_INSTALL when stop runs.
                liteConfig.setState(installStage);
                liteConfig.downloader.worker.stop(new LiteDownloadFailure(liteConfig, cleanupMode));
                stopped = true;
            }
            if (liteConfig.pendingTask != null) {
                liteConfig.setState(installStage);
                liteConfig.pendingTask.worker.stop(new LiteExtractFailure(liteConfig, cleanupMode));
                stopped = true;
            }
            // clean up here only if a task was stopped and none is left
            if (stopped && liteConfig.downloader == null && liteConfig.pendingTask == null) {
                liteConfig.cleanup(cleanupMode);
            }
        }
    }
}
