package app.installer2;

/**
 * Called by animateTo: start before the move, end after the button is re-enabled.
 */
public interface InstallerAnimationCallback {
    void onAnimationStart();

    void onAnimationEnd();
}
