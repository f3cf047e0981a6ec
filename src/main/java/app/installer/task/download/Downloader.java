package app.installer.task.download;

import app.installer.task.Progress;
import app.installer.task.TaskState;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * State of a download: one item per URL, all saved in dest.
 */
public class Downloader extends TaskState
{
    public final ArrayList<URL> urls;
    public final File dest;
    public final DownloadCallback listener;
    public ArrayList<DownloadItem> items;

    public Downloader(int processed, ArrayList<URL> urls, File dest, Progress progress, DownloadCallback listener)
    {
        this.urls = urls;
        this.dest = dest;
        this.listener = listener;
        // reset builds the items first; the processed count and progress passed in then replace
        // the values reset set.
        reset();
        this.processed = processed;
        this.progress = progress;
    }

    /**
     * Drops the results and progress of an earlier run.
     */
    public void reset()
    {
        // startDownload also calls this before each run, so a retry fetches every URL again.
        processed = 0;
        items = new ArrayList<DownloadItem>();
        for (URL url : urls)
            items.add(new DownloadItem(url, dest));
        progress = Progress.ofTotal(items.size());
    }
}
