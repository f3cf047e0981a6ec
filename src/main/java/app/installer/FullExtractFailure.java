package app.installer;

import app.installer.state.CleanupMode;

/** Сбрасывает отложенную задачу; если загрузки нет, выполняет очистку с ошибкой. */
public final class FullExtractFailure implements Runnable {
   public final SampInstaller installer;
   public final CleanupMode error;

   public FullExtractFailure(SampInstaller installer, CleanupMode error) {
      this.installer = installer;
      this.error = error;
   }

   @Override public final void run() {
      installer.pendingTask = null;
      if (installer.downloadTask == null) {
         installer.cleanup(error);
      }
   }
}
