package app.installer.task.download;

import app.installer.task.ResultCode;
import app.text.StringExtensions;

import java.io.File;
import java.net.URL;

/**
 * One URL to download, saved in the destination folder under the URL's last path segment.
 */
public class DownloadItem
{
    public final URL url;
    public final File file;
    public ResultCode status = ResultCode.NONE;

    public DownloadItem(URL url, File dest)
    {
        this.url = url;
        // The name is the part of the URL path after its last slash: /files/apklite.apk is saved
        // as apklite.apk.
        this.file = new File(dest, StringExtensions.substringAfterLast(url.getPath(), '/', url.getPath(), 2));
    }
}
