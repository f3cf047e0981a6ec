/*
 * A click handler that asks the application's liteConfig to request permissions with the stored
 * Context. InstallerView attaches it when the cache status is neither FOUND nor CACHE_NOT_FOUND.
 */
package app.installer2;

import android.content.Context;
import android.view.View;

public final class InstallerDownloadClickListener implements View.OnClickListener {
    public final Context context;
    public final InstallerView installer;

    public InstallerDownloadClickListener(InstallerView installer, Context context) {
        this.installer = installer;
        this.context = context;
    }

    @Override
    public final void onClick(View view) {
        installer.getApplication().liteConfig.requestPermissions(this.context);
    }
}
