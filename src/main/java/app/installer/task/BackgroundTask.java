package app.installer.task;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Void, Void, Void>
{
    public Runnable callback;
    public long reported = 0;

    /**
     * Each subclass decides how the given runnable is posted.
     */
    public abstract void postCallback(Runnable r);

    public BackgroundTask()
    {
    }

    /**
     * Cancels the task and runs r through postCallback once it has stopped; a task that has
     * already finished runs r at once.
     */
    public void stop(Runnable r)
    {
        if (getStatus() == Status.FINISHED)
        {
            r.run();
            return;
        }
        callback = r;
        cancel(false);
    }

    /**
     * Posts a progress report, at most one for every 100 ms of work.
     */
    public void postProgress(Runnable r)
    {
        if (System.currentTimeMillis() - reported >= 100)
        {
            reported = System.currentTimeMillis();
            postCallback(r);
        }
    }

    /**
     * Called on the main thread when the work has ended, cancelled or not; hands on the stop
     * callback, if any.
     */
    public void finished()
    {
        if (callback != null)
            postCallback(callback);
    }
}
