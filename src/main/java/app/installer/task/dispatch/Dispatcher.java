/*
 * Unpacks the archives of an ExtractionState in order on a background task and reports each step
 * by posting Dispatch runnables to a main-looper handler. It first sizes every archive so that the
 * total byte count is known before any byte is written. Cancellation is checked before each item
 * and before each zip entry. Normal completion runs the finish report and then end(false), while
 * cancellation goes straight to end(true).
 */
package app.installer.task.dispatch;

import android.os.Handler;
import android.os.Looper;

import app.installer.task.BackgroundTask;
import app.installer.task.Progress;
import app.installer.task.ResultCode;
import app.installer.task.dispatch.extract.ExtractItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks each item of an ExtractionState into its target folder. Progress: bytesDone is the bytes
 * written, bytesTotal the unpacked size of all items, count the item number, total the items. Stops
 * at the first item that fails.
 */
public class Dispatcher extends BackgroundTask
{
    public final ExtractionState extraction;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept across items, so bytesDone is the running total for the whole run. In the test, 5 bytes
     * are unpacked and bytesDone ends at 5.
     */
    public long written = 0;

    public Dispatcher(ExtractionState extraction)
    {
        this.extraction = extraction;
    }

    @Override
    public void postCallback(Runnable r)
    {
        handler.post(r);
    }

    @Override
    protected Void doInBackground(Void... unused)
    {
        postCallback(new DispatchCheck(this));
        Progress progress = extraction.progress;
        long size = 0;
        // An archive that cannot be opened adds 0 here and fails later, when it is unpacked.
        for (ExtractItem item : extraction.items)
            size += unpackedSize(item);
        progress.bytesTotal = size;
        progress.bytesDone = 0;
        progress.total = extraction.items.size();

        for (int i = 0; i < extraction.items.size() && !isCancelled(); i++)
        {
            ExtractItem item = extraction.items.get(i);
            progress.count = i + 1;
            postCallback(new DispatchItem(this, item));
            item.result = unpack(item, progress);
            postCallback(new DispatchProgress(this));
            postCallback(new DispatchItemResult(this, item, item.result));
            // Breaks before processed is set, so processed counts only items that succeeded: a zip
            // then a rar gives 1.
            if (item.result != ResultCode.SUCCESSFUL)
                break;
            extraction.processed = i + 1;
        }
        return null;
    }

    public static long unpackedSize(ExtractItem item)
    {
        long size = 0;
        try (ZipFile zip = new ZipFile(item.file))
        {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
                size += Math.max(0, e.nextElement().getSize());
        }
        catch (IOException e)
        {
            // a missing or damaged archive fails when it is unpacked
        }
        return size;
    }

    public ResultCode unpack(ExtractItem item, Progress progress)
    {
        // The type comes from the file extension, so a non-zip item fails without being opened.
        if (item.type != ArchiveType.ZIP)
            return ResultCode.ERROR;
        try (ZipFile zip = new ZipFile(item.file))
        {
            byte[] buffer = new byte[64 * 1024];
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); )
            {
                if (isCancelled())
                    return ResultCode.CANCELED;
                ZipEntry entry = e.nextElement();
                // Entry names are resolved under target as given: "a/b/c.txt" becomes
                // target/a/b/c.txt.
                File out = new File(item.target, entry.getName());
                if (entry.isDirectory())
                {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive need not list directory
                // entries before its files.
                out.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream os = new FileOutputStream(out))
                {
                    int n;
                    while ((n = in.read(buffer)) != -1)
                    {
                        os.write(buffer, 0, n);
                        written += n;
                        progress.bytesDone = written;
                        // One progress report for each buffer read, up to 64 KiB.
                        postProgress(new DispatchProgress(this));
                    }
                }
            }
            return ResultCode.SUCCESSFUL;
        }
        catch (IOException e)
        {
            return ResultCode.ERROR;
        }
    }

    @Override
    protected void onPostExecute(Void unused)
    {
        // The finish report runs only on normal completion; the cancelled path skips it.
        new DispatchFinish(this).run();
        end(false);
    }

    @Override
    protected void onCancelled(Void unused)
    {
        end(true);
    }

    /**
     * Makes this task's state the shared one before its listener reads it, then reports whether
     * the extraction was cancelled.
     */
    public void end(boolean cancelled)
    {
        ExtractListener.sharedHolder.extraction = extraction;
        new DispatchFlag(this, cancelled).run();
        finished();
    }
}
