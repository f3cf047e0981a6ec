package app.installer2;

import android.content.Context;
import android.view.View;

public final class RetryCacheClickListener implements View.OnClickListener {
    public final Context context;
    public final InstallerView2 host;

    public RetryCacheClickListener(InstallerView2 host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        // Retries fullConfig with the context given at construction rather than the host's own
        // field.
        host.getLauncherApplication().fullConfig.redownloadCache(this.context);
    }
}
