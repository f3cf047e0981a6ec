/*
 * Runnable that forwards the installer's cleanupMode to one listener's onError. The field is read
 * when run, not when constructed, so it reports the latest value.
 */
package app.installer;

/** Passes the installer's current error to the listener. */
public final class FullErrorNotifier implements Runnable {
   public final SampInstaller installer;
   public final InstallListener listener;

   public FullErrorNotifier(SampInstaller installer, InstallListener listener) {
      this.installer = installer;
      this.listener = listener;
   }

   @Override public final void run() {
      listener.onError(installer.cleanupMode);
   }
}
