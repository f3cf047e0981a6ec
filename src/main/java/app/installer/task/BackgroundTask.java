package app.installer.task;

import android.os.AsyncTask;

public abstract class BackgroundTask extends AsyncTask<Void, Void, Void>
{
    public Runnable callback;

    /**
     * Each subclass decides how the given runnable is posted.
     */
    public abstract void postCallback(Runnable r);

    public BackgroundTask()
    {
    }
}
