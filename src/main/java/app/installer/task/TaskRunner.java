/*
 * Holds a BackgroundTask and executes it as soon as it is constructed.
 */
package app.installer.task;

public class TaskRunner
{
    public final BackgroundTask worker;

    public TaskRunner(BackgroundTask task)
    {
        this.worker = task;
        task.execute();
    }
}
