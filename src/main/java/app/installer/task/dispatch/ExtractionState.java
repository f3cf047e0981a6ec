/*
 * Keeps the items of one extraction, built from requests, together with a processed count and a
 * Progress whose total follows the item count. Building one with a non-null listener makes it the
 * shared holder's current extraction.
 */
package app.installer.task.dispatch;

import app.installer.task.Progress;
import app.installer.task.TaskState;
import app.installer.task.dispatch.extract.ExtractItem;
import app.installer.task.dispatch.extract.ExtractRequest;

import java.util.ArrayList;
import java.util.List;

public class ExtractionState extends TaskState
{
    public ArrayList<ExtractItem> items;
    public ExtractListener listener;

    public ExtractionState(int done, ArrayList<ExtractRequest> reqs, Progress progress, ExtractListener listener)
    {
        this.processed = done;
        this.progress = progress;

        setItems(reqs);

        // this.listener is still null here, so any non-null listener takes this branch; the holder
        // is cleared and then pointed at this state.
        if (listener != this.listener)
        {
            ListenerHolder h = ExtractListener.sharedHolder;
            h.extraction = null;

            this.listener = listener;

            h.extraction = this;
        }
    }

    public void restartItems()
    {
        processed = 0;
        // Each item is replaced by a fresh one with the same file, target and type.
        for (int i = 0; i < items.size(); ++i)
            items.set(i, new ExtractItem(items.get(i).file, items.get(i).target, items.get(i).type));
    }

    public void setItems(List<ExtractRequest> reqs)
    {
        items = new ArrayList<ExtractItem>();

        for (ExtractRequest r : reqs)
        {
            items.add(new ExtractItem(r));
        }

        // Replaces whatever total the passed Progress carried with the item count.
        progress.total = items.size();
    }
}
