package app.installer.task.download;

/**
 * Holds the downloader whose task is reporting to its callback.
 */
public class DownloadSession
{
    /**
     * Set by DownloadTask.end just before it reports the finish.
     */
    public Downloader state;
}
