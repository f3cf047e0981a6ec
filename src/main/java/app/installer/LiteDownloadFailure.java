package app.installer;

import app.installer.state.CleanupMode;

/** Clears the download task; if no extraction task is left, cleans up with the error. */
public final class LiteDownloadFailure implements Runnable {
   public final LiteConfig installer;
   public final CleanupMode error;

   public LiteDownloadFailure(LiteConfig installer, CleanupMode error) {
      this.installer = installer;
      this.error = error;
   }

   /**
    * Cleanup happens only when no extraction task remains; if one does, its own failure runnable
    * does the cleanup.
    */
   @Override public final void run() {
      installer.downloader = null;
      if (installer.pendingTask == null) {
         installer.cleanup(error);
      }
   }
}
