/*
 * Runnable that hands the installer's current cleanupMode to one listener's onError. The value is
 * taken at run time, so it reflects any change made after construction.
 */
package app.installer;

/** Passes the installer's current error to the listener. */
public final class LiteErrorNotifier implements Runnable {
   public final LiteConfig installer;
   public final InstallListener listener;

   public LiteErrorNotifier(LiteConfig installer, InstallListener listener) {
      this.installer = installer;
      this.listener = listener;
   }

   @Override public final void run() {
      listener.onError(installer.cleanupMode);
   }
}
