package app.installer.state;

/**
 * Stage of an install round.
 */
public enum InstallStage
{
    /**
     * Idle; installIfNeeded starts a round only from this stage.
     */
    NONE,
    PREPARING,
    DOWNLOADING,
    EXTRACTING,
    WAITING_FOR_APK_INSTALL,
    CANCELING_INSTALL
}
