package app.installer.task.download;

import app.installer.task.Progress;
import app.installer.task.ResultCode;

/**
 * Receives a download task's events on the main looper.
 */
public interface DownloadCallback
{
    /**
     * Interface fields are static and final, so every callback shares this one session; the
     * running task puts its downloader here before it reports the end.
     */
    DownloadSession session = new DownloadSession();

    /**
     * onDownloadFinished gets true when the task was cancelled; DownloadTask never calls
     * onDownloadIdle or onDownloadPaused.
     */
    void onDownloadStarted();
    void onDownloadItemStatus(ResultCode status);
    void notifyDownloadProgress(Progress progress);
    void onDownloadIdle();
    void onDownloadPaused();
    void onDownloadFinished(boolean cancelled);
}
