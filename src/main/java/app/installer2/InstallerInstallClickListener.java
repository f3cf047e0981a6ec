/*
 * A click handler that calls installIfNeeded on the application's liteConfig with the stored
 * Context. InstallerView attaches it when the cache check reports CACHE_NOT_FOUND.
 */
package app.installer2;

import android.content.Context;
import android.view.View;

public final class InstallerInstallClickListener implements View.OnClickListener {
    public final Context context;
    public final InstallerView installer;

    public InstallerInstallClickListener(InstallerView installer, Context context) {
        this.installer = installer;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        installer.getApplication().liteConfig.installIfNeeded(this.context);
    }
}
