/*
 * Base for task state: a processed count and its shared Progress.
 */
package app.installer.task;

public abstract class TaskState
{
    public int processed;
    public Progress progress;
}
