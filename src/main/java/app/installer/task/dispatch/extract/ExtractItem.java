/*
 * Pairs one archive with its target folder and type, and holds the result the dispatcher stores
 * after unpacking it, NONE until then.
 */
package app.installer.task.dispatch.extract;

import app.installer.task.ResultCode;
import app.installer.task.dispatch.ArchiveType;

import java.io.File;

/**
 * One archive of an extraction, with its result once it has been processed.
 */
public class ExtractItem
{
    public final File file;
    public final File target;
    public final ArchiveType type;
    public ResultCode result = ResultCode.NONE;

    public ExtractItem(File file, File target, ArchiveType type)
    {
        this.file = file;
        this.target = target;
        this.type = type;
    }

    public ExtractItem(ExtractRequest request)
    {
        // The type is picked from the lowercased name: "DATA.ZIP" gives ZIP, "data.rar" gives
        // UNSUPPORTED, which the dispatcher reports as ERROR.
        this(request.file, request.target,
                request.file.getName().toLowerCase().endsWith(".zip") ? ArchiveType.ZIP : ArchiveType.UNSUPPORTED);
    }
}
