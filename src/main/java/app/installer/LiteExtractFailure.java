package app.installer;

import app.installer.state.CleanupMode;

/** Clears the extraction task; if no download task is left, cleans up with the error. */
public final class LiteExtractFailure implements Runnable {
   public final LiteConfig installer;
   public final CleanupMode error;

   public LiteExtractFailure(LiteConfig installer, CleanupMode error) {
      this.installer = installer;
      this.error = error;
   }

   @Override public final void run() {
      installer.pendingTask = null;
      // Cleanup waits until the downloader is also cleared, so the task that finishes last reports
      // the error.
      if (installer.downloader == null) {
         installer.cleanup(error);
      }
   }
}
