/*
 * Runnable that delivers one item's ResultCode to the owner's extraction listener through
 * onItemDone. Item, result and owner are fixed at construction, so a posted instance reports
 * exactly the values it was created with.
 */
package app.installer.task.dispatch;

import app.installer.task.ResultCode;
import app.installer.task.dispatch.extract.ExtractItem;

public final class DispatchItemResult implements Runnable
{
    public final ExtractItem item;
    public final ResultCode result;
    public final Dispatcher owner;

    public DispatchItemResult(Dispatcher owner, ExtractItem item, ResultCode result)
    {
        this.owner = owner;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run()
    {
        this.owner.extraction.listener.onItemDone(this.item, this.result);
    }
}
