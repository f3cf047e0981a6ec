package app.installer;

import app.installer.state.CleanupMode;

/** Clears the download task; if no extraction task is left, cleans up with the error. */
public final class FullDownloadFailure implements Runnable {
   public final SampInstaller installer;
   public final CleanupMode error;

   public FullDownloadFailure(SampInstaller installer, CleanupMode error) {
      this.installer = installer;
      this.error = error;
   }

   /**
    * Cleanup happens only when no extraction task remains; if one does, its own failure runnable
    * does the cleanup.
    */
   @Override public final void run() {
      installer.downloadTask = null;
      if (installer.pendingTask == null) {
         installer.cleanup(error);
      }
   }
}
