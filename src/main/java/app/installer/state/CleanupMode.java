package app.installer.state;

/**
 * Why an install round ended.
 */
public enum CleanupMode
{
    /**
     * The starting value, before any round has ended.
     */
    NONE,
    SUCCESSFUL,
    CANCELED,
    DOWNLOADING_ERROR,
    EXTRACTING_ERROR,
    APK_NOT_FOUND
}
