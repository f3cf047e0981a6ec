/*
 * Forwards fullConfig installer events to an InstallerView2. Stage changes call updateStatus and
 * progress events call the matching show method with the context's resources. onError makes no
 * call.
 */
package app.installer2;

import android.content.Context;

import app.installer.InstallListener;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;

import com.lordalio.gta.LauncherApplication;

public class InstallerStateListenerB implements InstallListener {
    public final InstallerView2 host;
    public final Context context;
    public final LauncherApplication application;

    public InstallerStateListenerB(InstallerView2 host, Context context,
                                   LauncherApplication application) {
        this.host = host;
        this.context = context;
        this.application = application;
    }

    @Override
    public void onStageChanged(InstallStage s) {
        // The stage argument goes unused; the host receives the whole fullConfig and false for the
        // instant flag.
        host.updateStatus(context, application.fullConfig, false);
    }

    @Override
    public void onError(CleanupMode mode) {

    }

    @Override
    public void onDownloadProgress(Progress p) {
        host.showDownloadProgress(p, context.getResources());
    }

    @Override
    public void onExtractProgress(Progress p) {
        host.showExtractProgress(p, context.getResources());
    }
}
