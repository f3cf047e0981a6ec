package app.installer.task.dispatch.extract;

import java.io.File;

/**
 * Asks for one archive to be unpacked into a target folder.
 */
public class ExtractRequest
{
    public final File file;
    public final File target;
    // Kept with the request only; restartItems rebuilds items without it.
    public final boolean deleteAfter;

    /**
     * A request only records the paths; nothing is checked until the archive is unpacked.
     */
    public ExtractRequest(File file, File target, boolean deleteAfter)
    {
        this.file = file;
        this.target = target;
        this.deleteAfter = deleteAfter;
    }
}
