/*
 * Handles extraction events for the full install. Progress is posted to every InstallListener on
 * the main thread. When the cancel state changes to not cancelled, the items in the static
 * ExtractListener.sharedHolder are checked. Any item without a SUCCESSFUL result triggers cleanup
 * with EXTRACTING_ERROR; otherwise the installer's pending extraction task is cleared.
 */
package app.installer;

import android.os.Handler;
import android.os.Looper;

import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;
import app.installer.task.ResultCode;
import app.installer.task.dispatch.ExtractListener;
import app.installer.task.dispatch.ListenerHolder;
import app.installer.task.dispatch.extract.ExtractItem;

import java.io.File;

public class FullExtractListener implements ExtractListener {

    public final SampInstaller installer;

    public FullExtractListener(SampInstaller installer) {
        this.installer = installer;
    }

    @Override
    public void onItemReady(ExtractItem item) {
    }

    @Override
    public void onProgress(final Progress progress) {
        // Each listener gets its own main-thread post holding the same Progress object.
        for (final InstallListener listener : installer.listeners) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onExtractProgress(progress);
                }
            });
        }
    }

    @Override
    public void onItemDone(ExtractItem item, ResultCode status) {
    }

    @Override
    public void onFinished() {
        installer.setState(InstallStage.EXTRACTING);
    }

    @Override
    public void onCancelChanged(boolean cancelled) {
        ListenerHolder holder = ExtractListener.sharedHolder;
        // A cancelled extraction is left as it is: no cleanup runs and the pending task stays set.
        if (!cancelled) {
            for (ExtractItem item : holder.extraction.items) {
                if (item.result != ResultCode.SUCCESSFUL) {
                    installer.cleanup(CleanupMode.EXTRACTING_ERROR);
                    return;
                }
            }

            File file = holder.extraction.items.get(0).file;
            installer.pendingTask = null;
        }
    }
}
