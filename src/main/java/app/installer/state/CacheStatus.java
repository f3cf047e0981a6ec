package app.installer.state;

/**
 * Result of checking whether the game package and its data cache are installed.
 */
public enum CacheStatus
{
    /**
     * The package and its data folder are both present.
     */
    FOUND,
    /**
     * The package is present but its data folder is missing.
     */
    CACHE_NOT_FOUND,
    NOT_FOUND
}
