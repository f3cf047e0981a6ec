/*
 * A click handler that passes its stored Context to the application's fullConfig installer so it
 * installs only if needed. It keeps no state beyond the host view and the context given at
 * construction.
 */
package app.installer2;

import android.content.Context;
import android.view.View;

public final class CacheInstallClickListener implements View.OnClickListener {
    public final Context context;
    public final InstallerView2 host;

    public CacheInstallClickListener(InstallerView2 host, Context context) {
        this.host = host;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        host.getLauncherApplication().fullConfig.installIfNeeded(this.context);
    }
}
