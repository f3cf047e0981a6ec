/*
 * Slot that ExtractionState's constructor points at the newest state.
 */
package app.installer.task.dispatch;

public class ListenerHolder
{
    public ExtractionState extraction;
}
