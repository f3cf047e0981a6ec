/*
 * Runnable that hands the owner's extraction progress to its listener, reading the progress object
 * when run rather than when created.
 */
package app.installer.task.dispatch;

public final class DispatchProgress implements Runnable {
    public final Dispatcher owner;

    public DispatchProgress(Dispatcher owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.extraction.listener.onProgress(this.owner.extraction.progress);
    }
}
