/*
 * Forwards liteConfig installer events to an InstallerView. Stage changes redraw the whole panel
 * with animation, and download and extraction progress update the status text and bar. Errors
 * trigger no call, because the error message comes from updateState reading config.cleanupMode.
 */
package app.installer2;

import android.content.Context;

import app.installer.InstallListener;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;

import com.lordalio.gta.LauncherApplication;

public class InstallerStateListener implements InstallListener {
    public final InstallerView installer;
    public final Context context;
    public final LauncherApplication application;

    public InstallerStateListener(InstallerView installer, Context context,
                                  LauncherApplication application) {
        this.installer = installer;
        this.context = context;
        this.application = application;
    }

    @Override
    public void onStageChanged(InstallStage s) {
        // The stage argument is unused, and the state is read fresh from application.liteConfig.
        // Passing instant as false makes the button move animated.
        installer.updateState(context, application.liteConfig, false);
    }

    @Override
    public void onError(CleanupMode mode) {

    }

    @Override
    public void onDownloadProgress(Progress p) {
        installer.showDownloading(p, context.getResources());
    }

    @Override
    public void onExtractProgress(Progress p) {
        installer.showExtracting(p, context.getResources());
    }
}
