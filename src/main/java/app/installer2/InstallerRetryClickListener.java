/*
 * A click handler that reruns liteConfig.installIfNeeded with the view's own context.
 * InstallerView sets it in the WAITING_FOR_APK_INSTALL stage.
 */
package app.installer2;

import android.view.View;

public final class InstallerRetryClickListener implements View.OnClickListener {
    public final InstallerView installer;

    public InstallerRetryClickListener(InstallerView installer) {
        this.installer = installer;
    }

    @Override
    public final void onClick(View view) {
        installer.getApplication().liteConfig.installIfNeeded(installer.context);
    }
}
