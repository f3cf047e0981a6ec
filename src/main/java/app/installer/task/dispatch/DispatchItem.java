/*
 * Runnable that tells the owner's extraction listener, through onItemReady, that the given item
 * starts extracting. The item and owner are fixed at construction.
 */
package app.installer.task.dispatch;

import app.installer.task.dispatch.extract.ExtractItem;

public final class DispatchItem implements Runnable
{
    public final ExtractItem item;
    public final Dispatcher owner;

    public DispatchItem(Dispatcher owner, ExtractItem item)
    {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run()
    {
        this.owner.extraction.listener.onItemReady(this.item);
    }
}
