package app.installer.task.dispatch;

// file type given to the code that decompresses it.
public enum ArchiveType
{
    ZIP,
    UNSUPPORTED
}
