/*
 * Runnable that tells the owner's extraction listener, through onFinished, that the whole archive
 * is done.
 */
package app.installer.task.dispatch;

public final class DispatchFinish implements Runnable
{
    public final Dispatcher owner;

    public DispatchFinish(Dispatcher owner)
    {
        this.owner = owner;
    }

    @Override
    public final void run()
    {
        this.owner.extraction.listener.onFinished();
    }
}
