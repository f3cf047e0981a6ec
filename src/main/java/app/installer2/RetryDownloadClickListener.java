package app.installer2;

import android.view.View;

public final class RetryDownloadClickListener implements View.OnClickListener {
    public final InstallerView2 host;

    public RetryDownloadClickListener(InstallerView2 host) {
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        // Uses host.context, unlike RetryCacheClickListener, which keeps its own context.
        host.getLauncherApplication().fullConfig.redownloadCache(host.context);
    }
}
