package app.installer;

import app.installer.state.CleanupMode;

/** Сбрасывает загрузку; если отложенной задачи нет, выполняет очистку с ошибкой. */
public final class FullDownloadFailure implements Runnable {
   public final SampInstaller installer;
   public final CleanupMode error;

   public FullDownloadFailure(SampInstaller installer, CleanupMode error) {
      this.installer = installer;
      this.error = error;
   }

   @Override public final void run() {
      installer.downloadTask = null;
      if (installer.pendingTask == null) {
         installer.cleanup(error);
      }
   }
}
