/*
 * Shows the lite installer's progress, which is kept in the application's liteConfig. On
 * construction the button takes on the config's current stage and adds a PlayButtonStatusListener
 * to the config's listener list. It removes that listener again when it is detached. syncStatus
 * maps an install stage to a PlayButtonState, and applyState turns that state into text, colour,
 * background and enabled flag. While extraction runs, showExtractStatus keeps the byte counts in
 * MiB in downloadedMb and totalMb, and the launch paths only offer launching once extraction is
 * within 1 MiB of the total.
 */
package com.lordalio.gta.ui.widgets.playbutton;

import androidx.appcompat.widget.AppCompatButton;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import app.installer.InstallListener;
import app.installer.LiteConfig;
import app.installer.state.CacheStatus;
import app.installer.state.InstallStage;
import app.installer.task.Progress;
import app.installer.playbutton.LaunchCallback;
import app.installer.playbutton.PlayButtonClickListener;
import app.installer.playbutton.PlayButtonState;
import app.installer.playbutton.PlayButtonStatusListener;

import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.R;

public class PlayButton extends AppCompatButton {
    public
    Context context;
    public static final
    int INITIAL_CODE = 0;
    public
    PlayButtonState state;
    public
    InstallListener statusListener;
    public
    LaunchCallback launchCallback;
    /**
     * Both start at 0, so the check downloadedMb + 1 >= totalMb gives 1 >= 0 and lets launching be
     * offered before any extraction progress has been seen.
     */
    public float
    downloadedMb, //The extracted amount of data, in MiB
    totalMb; //The total data size, in MiB

    public
    PlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        setOnClickListener(new PlayButtonClickListener(this));

        // Any exception while reading the config is swallowed so the view can still be built, for
        // example when the cast in getApp fails.
        try {
            syncStatus(getApp().liteConfig.state, true);
        } catch (Exception ignored) {

        }

        // The listener is kept in a field so onDetachedFromWindow can remove this same instance.
        statusListener = new PlayButtonStatusListener(this);

        try {
            ((LauncherApplication) context.getApplicationContext()).liteConfig.listeners
                    .add(statusListener);
        } catch (Exception ignored) {

        }
    }

    public final
    LauncherApplication getApp() {
        return (LauncherApplication) context.getApplicationContext();
    }

    public void
    refresh() {
        Resources res = context.getResources();

        // In the layout editor no install check runs, and a placeholder label is shown instead.
        if (!isInEditMode()) {

            CacheStatus
                    status =
                    LiteConfig.checkInstallStatus(context.getPackageManager(), res);
            // Only a FOUND result can switch to launching; any other result leaves the button as
            // it is.
            if (status != CacheStatus.FOUND) {
                return;
            }
            // Example: downloadedMb 499.3 and totalMb 500 gives 500.3 >= 500, so launch is
            // applied; downloadedMb 498.0 gives 499.0 and nothing happens.
            if (downloadedMb + 1 >= totalMb) {
                setText("");
                applyState(PlayButtonState.LAUNCH_SAMP);
            }
        } else {
            setText("[In editor preview]");
        }
    }


    public final
    void applyState(PlayButtonState state) {
        Resources res = context.getResources();
        if (state == PlayButtonState.INSTALL_SAMP) {
            setText(res.getString(R.string.play_button_install_SAMP));
            setTextColor(res.getColor(R.color.colorError));
            setEnabled(true);
        } else if (state == PlayButtonState.INSTALL_SAMP_CACHE) {
            setText(res.getString(R.string.play_button_install_SAMP_CACHE));
            setTextColor(res.getColor(R.color.colorError));
            setEnabled(true);
        } else if (state == PlayButtonState.LAUNCH_SAMP) {
            // When extraction is more than 1 MiB short, nothing visible changes here, yet the
            // state field below is still set to LAUNCH_SAMP.
            if (downloadedMb + 1 >= totalMb) {
                setText("");
                setBackgroundResource(R.drawable.plays);
                setEnabled(true);
            }
        } else if (state == PlayButtonState.SHOW_EXTRACT_STATUS) {
            // Both progress states disable the button, so it cannot be clicked while the installer
            // is working.
            showExtractStatus(getApp().liteConfig.getProgress());
            setTextColor(res.getColor(R.color.colorError));
            setEnabled(false);
        } else if (state == PlayButtonState.SHOW_DOWNLOAD_STATUS) {
            showDownloadStatus(getApp().liteConfig.getProgress());
           setTextColor(res.getColor(R.color.colorError));
           setEnabled(false);
        }
        this.state = state;
    }

    public final
    void syncStatus(InstallStage stage, boolean checkStatus) {
        PlayButtonState template;

        // Downloading and extracting map directly to their status states. An idle stage checks the
        // installed files only when checkStatus is true, and every other case returns without
        // touching the button.
        if (stage == InstallStage.DOWNLOADING) {
            template = PlayButtonState.SHOW_DOWNLOAD_STATUS;
        } else if (stage == InstallStage.EXTRACTING) {
            template = PlayButtonState.SHOW_EXTRACT_STATUS;
        } else if (stage == InstallStage.NONE && checkStatus) {
            CacheStatus
                    status =
                    LiteConfig.checkInstallStatus(context.getPackageManager(),
                            context.getResources());
            if (status == CacheStatus.FOUND) {
                if (downloadedMb + 1 >= totalMb) {
                    template = PlayButtonState.LAUNCH_SAMP;
                } else {
                    return;
                }
            } else if (status == CacheStatus.CACHE_NOT_FOUND) {
                template = PlayButtonState.INSTALL_SAMP_CACHE;
            } else {
                template = PlayButtonState.INSTALL_SAMP;
            }
        } else {
            return;
        }

        applyState(template);
    }


    public final
    void showDownloadStatus(Progress progress) {
        String
                format =
                context.getResources().getString(R.string.play_button_show_download_status);
        setText(String.format(format, progress.count, progress.total));
    }

    public final
    void showExtractStatus(Progress progress) {
        // Two %.2f fields take the done and total sizes in MiB, rounded to two decimals; this text
        // is fixed here rather than read from resources.
        String format = "\u0110ang gia\u0309i ne\u0301n : %.2f/%.2f";
        setText(String.format(format,
                progress.bytesDone / (1024f * 1024f),
                progress.bytesTotal / (1024f * 1024f)));
        // Example: bytesTotal 52428800 gives totalMb 50.0. These cached values drive the launch
        // checks in refresh, applyState and syncStatus.
        totalMb = progress.bytesTotal / (1024f * 1024f);
        downloadedMb = progress.bytesDone / (1024f * 1024f);
    }

    @Override
    public
    void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the listener stops the shared config from calling into a detached view and from
        // keeping it reachable.
        try {
            getApp().liteConfig.listeners
                    .remove(statusListener);
        } catch (Exception ignored) {

        }
    }
}
