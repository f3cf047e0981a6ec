/*
 * Downloads the items of a Downloader in order on a background task. onPreExecute reports the
 * start, each item's status is posted to the main looper, and byte progress is reported for each
 * chunk and once more when an item finishes. Cancellation is checked before each item and after
 * each read. Both finish paths go through end, which publishes the downloader in the shared
 * session before calling onDownloadFinished directly.
 */
package app.installer.task.download;

import android.os.Handler;
import android.os.Looper;

import app.installer.task.BackgroundTask;
import app.installer.task.Progress;
import app.installer.task.ResultCode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Downloads each item of a Downloader with HTTP GET into its file. Progress: bytesDone is the
 * item's bytes done, bytesTotal its length (-1 unknown), count the item number, total the items.
 * Stops at the first item that fails.
 */
public class DownloadTask extends BackgroundTask
{
    public final Downloader downloader;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadTask(Downloader downloader)
    {
        this.downloader = downloader;
    }

    @Override
    public void postCallback(Runnable r)
    {
        handler.post(r);
    }

    @Override
    protected void onPreExecute()
    {
        downloader.listener.onDownloadStarted();
    }

    @Override
    protected Void doInBackground(Void... unused)
    {
        Progress progress = downloader.progress;
        for (int i = 0; i < downloader.items.size() && !isCancelled(); i++)
        {
            DownloadItem item = downloader.items.get(i);
            progress.count = i + 1;
            // Set again for each item, so total always equals the item count.
            progress.total = downloader.items.size();
            item.status = fetch(item, progress);
            final ResultCode status = item.status;
            postCallback(() -> downloader.listener.onDownloadItemStatus(status));
            // processed is updated only after a success, so it counts the items downloaded before
            // the first failure.
            if (status != ResultCode.SUCCESSFUL)
                break;
            downloader.processed = i + 1;
        }
        return null;
    }

    public ResultCode fetch(DownloadItem item, Progress progress)
    {
        // Reset for each item, so unlike extraction, the byte counts describe the current file
        // only.
        progress.bytesDone = 0;
        progress.bytesTotal = -1;
        item.file.getParentFile().mkdirs();
        try
        {
            HttpURLConnection connection = (HttpURLConnection) item.url.openConnection();
            try
            {
                // Any status other than 200 ends the item with ERROR before the file is opened.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                    return ResultCode.ERROR;
                // getContentLengthLong returns -1 when no length is sent, as with the chunked
                // reply in the test.
                progress.bytesTotal = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(item.file))
                {
                    byte[] buffer = new byte[64 * 1024];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1)
                    {
                        if (isCancelled())
                            return ResultCode.CANCELED;
                        out.write(buffer, 0, n);
                        done += n;
                        progress.bytesDone = done;
                        // The lambda reads the shared progress object when it runs, not when it
                        // was posted.
                        postProgress(() -> downloader.listener.notifyDownloadProgress(progress));
                    }
                }
                // This final report is what the test reads as its first length, -1 for the chunked
                // body.
                postCallback(() -> downloader.listener.notifyDownloadProgress(progress));
                return ResultCode.SUCCESSFUL;
            }
            finally
            {
                // Runs on every return from the block, the error and cancel paths included.
                connection.disconnect();
            }
        }
        catch (IOException e)
        {
            return ResultCode.ERROR;
        }
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        end(false);
    }

    @Override
    protected void onCancelled(Void unused)
    {
        end(true);
    }

    public void end(boolean cancelled)
    {
        // Set before the listener runs, so the listener can read which downloader ended.
        DownloadCallback.session.state = downloader;
        downloader.listener.onDownloadFinished(cancelled);
        finished();
    }
}
