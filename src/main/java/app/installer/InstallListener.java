/*
 * Receives install events: stage changes, download and extraction progress posted on the main
 * thread, and the installer's cleanup error.
 */
package app.installer;

import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;

public interface InstallListener {

    void onStageChanged(InstallStage stage);

    void onDownloadProgress(Progress progress);

    void onExtractProgress(Progress progress);

    void onError(CleanupMode error);
}
