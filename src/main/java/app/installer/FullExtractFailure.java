package app.installer;

import app.installer.state.CleanupMode;

/** Clears the extraction task; if no download task is left, cleans up with the error. */
public final class FullExtractFailure implements Runnable {
   public final SampInstaller installer;
   public final CleanupMode error;

   public FullExtractFailure(SampInstaller installer, CleanupMode error) {
      this.installer = installer;
      this.error = error;
   }

   @Override public final void run() {
      installer.pendingTask = null;
      // Cleanup waits until the download task is also cleared, so the task that finishes last
      // reports the error.
      if (installer.downloadTask == null) {
         installer.cleanup(error);
      }
   }
}
