package app.installer;

import app.installer.state.CleanupMode;

/** Сбрасывает загрузчик; если отложенной задачи нет, выполняет очистку с ошибкой. */
public final class LiteDownloadFailure implements Runnable {
   public final LiteConfig installer;
   public final CleanupMode error;

   public LiteDownloadFailure(LiteConfig installer, CleanupMode error) {
      this.installer = installer;
      this.error = error;
   }

   @Override public final void run() {
      installer.downloader = null;
      if (installer.pendingTask == null) {
         installer.cleanup(error);
      }
   }
}
