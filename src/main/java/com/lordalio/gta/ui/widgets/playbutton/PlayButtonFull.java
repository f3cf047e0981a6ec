/*
 * Shows the full installer's progress: state comes from the application's fullConfig, and install
 * checks come from SampInstaller.checkInstallStatus. On construction the button takes on the
 * config's current stage and adds a PlayButtonFullStatusListener to fullConfig.listeners.
 * Detaching removes that listener. syncStatus picks a PlayButtonState from the stage and the
 * on-disk check, and applyState renders it. showExtractStatus keeps downloadedMb and totalMb in
 * MiB so that the launch state only appears once extraction is within 1 MiB of the total.
 */
package com.lordalio.gta.ui.widgets.playbutton;

import androidx.appcompat.widget.AppCompatButton;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;

import app.installer.InstallListener;
import app.installer.SampInstaller;
import app.installer.state.CacheStatus;
import app.installer.state.InstallStage;
import app.installer.task.Progress;
import app.installer.playbutton.LaunchCallback;
import app.installer.playbutton.PlayButtonFullClickListener;
import app.installer.playbutton.PlayButtonFullStatusListener;
import app.installer.playbutton.PlayButtonState;

import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.R;

public class PlayButtonFull extends AppCompatButton {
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
     * Zero at start, so downloadedMb + 1 >= totalMb passes (1 >= 0) until an extraction update
     * sets real sizes.
     */
    public float
    downloadedMb, //The extracted amount of data, in MiB
    totalMb; //The total data size, in MiB

    public
    PlayButtonFull(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        setOnClickListener(new PlayButtonFullClickListener(this));

        // These calls are not wrapped in try, so a context whose application is not a
        // LauncherApplication makes the constructor throw a ClassCastException.
        syncStatus(getApp().fullConfig.state, true);

        statusListener = new PlayButtonFullStatusListener(this);
        ((LauncherApplication) context.getApplicationContext()).fullConfig.listeners.add(
                statusListener);
    }

    public final
    LauncherApplication getApp() {
        return (LauncherApplication) context.getApplicationContext();
    }

    public void
    refresh() {
        Resources res = context.getResources();

        // The layout editor skips the installer check and only shows a placeholder label.
        if (!isInEditMode()) {

            CacheStatus status = SampInstaller.checkInstallStatus(context.getPackageManager(), res);
            // Only an install reported as FOUND may move the button to launching.
            if (status != CacheStatus.FOUND) {
                return;
            }
            // Example: downloadedMb 1023.5 and totalMb 1024 gives 1024.5 >= 1024, so launch is
            // applied; 1022.0 gives 1023 and is rejected.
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
            // Without this margin nothing visible changes, though the state is still recorded
            // below.
            if (downloadedMb + 1 >= totalMb) {
                setText("");
                setBackgroundResource(R.drawable.plays);
                setEnabled(true);
            }
        } else if (state == PlayButtonState.SHOW_EXTRACT_STATUS) {
            // The button stays disabled while extraction or download progress is displayed.
            showExtractStatus(getApp().fullConfig.getProgress());
            setTextColor(res.getColor(R.color.colorError));
            setEnabled(false);
        } else if (state == PlayButtonState.SHOW_DOWNLOAD_STATUS) {
            showDownloadStatus(getApp().fullConfig.getProgress());
            setTextColor(res.getColor(R.color.colorError));
            setEnabled(false);
        }
        // The requested state is stored whichever branch ran, including a LAUNCH_SAMP whose
        // visuals were skipped.
        this.state = state;
    }

    public final
    void syncStatus(InstallStage stage, boolean checkStatus) {
        PlayButtonState template;

        // Only DOWNLOADING, EXTRACTING, or NONE with checkStatus set lead to applyState; any other
        // combination returns early.
        if (stage == InstallStage.DOWNLOADING) {
            template = PlayButtonState.SHOW_DOWNLOAD_STATUS;
        } else if (stage == InstallStage.EXTRACTING) {
            template = PlayButtonState.SHOW_EXTRACT_STATUS;
        } else if (stage == InstallStage.NONE && checkStatus) {
            CacheStatus
                    status =
                    SampInstaller.checkInstallStatus(context.getPackageManager(),
                            context.getResources());
            if (status == CacheStatus.FOUND) {
                // FOUND but with extraction not yet within 1 MiB leaves the current display
                // untouched.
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
        // The resource format receives the progress count first and the total second.
        setText(String.format(format, progress.count, progress.total));
    }

    public final
    void showExtractStatus(Progress progress) {
        String format = "\u0110ang gia\u0309i ne\u0301n : %.2f/%.2f";
        // The first value is bytesDone and the second is bytesTotal, both converted from bytes to
        // MiB by 1024*1024.
        setText(String.format(format,
                progress.bytesDone / (1024f * 1024f),
                progress.bytesTotal / (1024f * 1024f)));
        // Example: bytesDone 26214400 stores downloadedMb 25.0, which the launch checks compare
        // against totalMb.
        totalMb = progress.bytesTotal / (1024f * 1024f);
        downloadedMb = progress.bytesDone / (1024f * 1024f);
    }

    @Override
    public
    void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener keeps fullConfig from updating, or holding on to, a view that is
        // no longer attached.
        try {
            getApp().fullConfig.listeners.remove(statusListener);
        } catch (Exception ignored) {

        }
    }
}
