package app.installer.task.dispatch;

import app.installer.task.Progress;
import app.installer.task.ResultCode;
import app.installer.task.dispatch.extract.ExtractItem;

public interface ExtractListener
{
    /**
     * Interface fields are static and final, so every listener shares this one holder.
     */
    ListenerHolder sharedHolder = new ListenerHolder();
    //Shared holder of the extraction state that currently owns a listener

    void onCancelChanged(boolean cancel); //Called when the task is cancelled or uncancelled
    void onProgress(Progress progress); //Called when progress of the extraction state is changed
    void onItemReady(ExtractItem item); //Called when an item starts being extracted
    void onItemDone(ExtractItem item, ResultCode result); //Called when the result of extracting an entry is received
    void onFinished(); //Called when the whole archive is done being processed
}
