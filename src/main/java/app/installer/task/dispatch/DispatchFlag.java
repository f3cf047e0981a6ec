/*
 * Runnable carrying a cancel flag fixed at construction, which it passes to the owner's extraction
 * listener through onCancelChanged.
 */
package app.installer.task.dispatch;

public final class DispatchFlag implements Runnable
{
    public final boolean flag;
    public final Dispatcher owner;

    public DispatchFlag(Dispatcher owner, boolean flag)
    {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final void run()
    {
        this.owner.extraction.listener.onCancelChanged(this.flag);
    }
}
