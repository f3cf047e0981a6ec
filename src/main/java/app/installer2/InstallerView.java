/*
 * Builds the install panel for the lite package and keeps it in step with liteConfig. The
 * constructor inflates the layout into this view and registers an InstallerStateListener, whose
 * callbacks come back into updateState, showDownloading and showExtracting; onDetachedFromWindow
 * unregisters it. The first onLayout records the button's Y and draws the current state instantly.
 * updateState chooses the status text, button label, click listener and bar visibility for each
 * stage, and moves the button with animateTo: up by the bar's height when the bar hides, and back
 * when it shows. startInstall wraps a new panel in a dialog kept in a static field.
 */
package app.installer2;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.installer.InstallListener;
import app.installer.LiteConfig;
import app.installer.state.CacheStatus;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;

import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.R;

/**
 * Linear layout that shows the state of the SAMP installation and
 * lets the user control it.
 *
 * @see InstallerStateListener
 */
public class InstallerView extends LinearLayout {

    /**
     * This is the root returned by inflate, which is this panel itself because it is passed as the
     * parent, so every findViewById below searches this panel's children.
     */
    public View view;
    /**
     * The field is kept so onDetachedFromWindow can remove this same object from
     * liteConfig.listeners.
     */
    public InstallListener listener;
    public Context context;

    /**
     * Holds the button's Y at first layout. hideProgressBar targets this value minus the bar's
     * height, and showCancelButton moves the button back to it.
     */
    public float buttonY = 0;
    /**
     * Makes the setup in onLayout run once only.
     */
    public boolean laidOut = false;
    /**
     * When false, animateTo gives every move zero duration.
     */
    public boolean animateEnabled = true;

    /**
     * Shared by all instances and overwritten by each startInstall. showExtracting and the stage
     * listener added in startInstall dismiss whichever dialog it holds at that moment.
     */
    public static AlertDialog dialog;

    public InstallerView(Context context) {
        super(context);
        this.context = context;
        view = inflate(context, R.layout.samp_installer_view, this);

        LauncherApplication application = getApplication();
        listener = new InstallerStateListener(this, context, application);
        // The panel receives installer events from construction until it is detached from the
        // window.
        application.liteConfig.listeners.add(listener);

        ProgressBar bar = view.findViewById(R.id.installer_download_progress);
        // A maximum of 100 matches the whole-percent values that updateProgress passes to
        // setProgress.
        bar.setMax(100);

    }

    /**
     * Displays a dialog containing an {@link InstallerView},
     * followed by a notice dialog.
     *
     * @param context used to show the dialogs
     */

    public static void startInstall(Context context) {
        LauncherApplication application = (LauncherApplication) context.getApplicationContext();
        // The result of this call is not checked before the dialog is built.
        application.liteConfig.requestPermissions(context);


        InstallerView installerView = new InstallerView(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        // Because the dialog is not cancelable, it closes only through dismiss calls on the static
        // field.
        builder.setCancelable(false);

        builder.setView(installerView.view);
        // Stored statically so showExtracting and the stage listener below can dismiss it later.
        dialog = builder.create();

        dialog.show();

        // A second notice dialog is shown on top; its OK button only closes it.
        AlertDialog.Builder thongBao = new AlertDialog.Builder(context);

        thongBao.setMessage(("Vì 1 số tính năng bắt buộc, bạn vui lòng không thoát ra ngoài khi đang ở trong" +
        " quá trình dowload.\nNếu thoát ra ngoài lúc này, bạn sẽ phải dowload lại từ đầu.\nTrong lúc chờ đợi, hãy làm 1 tách Cafe ngay nào."));
        thongBao.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog dialogThongBao = thongBao.create();


        dialogThongBao.show();


       LiteConfig liteConfig =  ((LauncherApplication) context.getApplicationContext()).liteConfig;

        // The listener reads the static field when the stage changes. On CANCELING_INSTALL it
        // therefore dismisses the most recently created installer dialog, which need not be the
        // one built in this call.
        liteConfig.listeners.add(new InstallListener() {
            @Override
            public void onStageChanged(InstallStage stage) {
                if (stage == InstallStage.CANCELING_INSTALL) {
                    dialog.dismiss();

                }
            }

            @Override
            public void onError(CleanupMode mode) {
                Log.d("CHECKED", "HERE");

            }

            @Override
            public void onDownloadProgress(Progress progress) {

            }

            @Override
            public void onExtractProgress(Progress progress) {
                Log.d("CHECKED", "HERES");

            }
        });





    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Any exception from the removal is swallowed so detaching carries on.
        try {
            getApplication().liteConfig.listeners.remove(listener);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        // Runs once, at the first layout, when the button has a laid-out Y to record.
        if (!laidOut) {
            // save the Y before animating so it can be restored
            buttonY = view.findViewById(R.id.installer_button).getY();
            // instant is true, so the first render places the button with zero-duration moves.
            updateState(context, getApplication().liteConfig, true);
            laidOut = true;
        }
    }

    /**
     * Redraws the panel for config.state, and instant selects zero-duration moves. DOWNLOADING and
     * EXTRACTING show the bar and a cancel button. PREPARING and WAITING_FOR_APK_INSTALL hide the
     * bar and leave the button disabled. Any other stage checks whether the target app is
     * installed and then offers install, download or retry.
     */
    public final void updateState(Context context, LiteConfig config, boolean instant) {
        InstallStage state = config.state;

        TextView statusText = view.findViewById(R.id.installer_status_text);
        RelativeLayout layout = view.findViewById(R.id.installer_progress_bar_layout);
        Button button = view.findViewById(R.id.installer_button);
        Resources resources = context.getResources();

        statusText.setVisibility(VISIBLE);


        System.out.println(state + " - " + config.cleanupMode);

        if (state == InstallStage.DOWNLOADING) {
            showCancelButton(button, statusText, layout, instant, resources);
            showDownloading(config.getProgress(), resources);
        } else if (state == InstallStage.EXTRACTING) {
            showCancelButton(button, statusText, layout, instant, resources);
            showExtracting(config.getProgress(), resources);
        } else if (state == InstallStage.PREPARING) {
            statusText.setTextColor(resources.getColor(R.color.colorNone));
            statusText.setText(resources.getString(R.string.installer_status_preparing));

            button.setText(resources.getString(R.string.installer_button_cancel));
            button.setVisibility(VISIBLE);
            button.setOnClickListener(new InstallerCancelClickListener(this));

            // busy is true here, so after the button reaches its raised position it stays
            // disabled. The cancel listener just set cannot fire until a later update enables the
            // button.
            hideProgressBar(layout, button, instant, true);
        } else if (state == InstallStage.WAITING_FOR_APK_INSTALL) {
            statusText.setTextColor(resources.getColor(R.color.colorNone));
            statusText.setText(resources.getString(R.string.installer_status_preparing));

            button.setText(resources.getString(R.string.installer_button_cancel));
            button.setVisibility(VISIBLE);
            // Uses the same label as PREPARING, but this listener reruns installIfNeeded instead
            // of cancelling.
            button.setOnClickListener(new InstallerRetryClickListener(this));

            hideProgressBar(layout, button, instant, true);
        } else { // InstallStage.NONE or canceled
            // This branch covers NONE, CANCELING_INSTALL and any other stage not matched above.
            CacheStatus status = LiteConfig.checkInstallStatus(context.getPackageManager(), resources);
            // if the SAMP app exists, tell the user
            if (status == CacheStatus.FOUND) {
                statusText.setText(resources.getString(R.string.installer_status_none_SAMP_found));
                statusText.setTextColor(resources.getColor(R.color.colorOk));
                // Both controls become invisible without animation, and the button keeps whatever
                // listener it had before.
                layout.setVisibility(INVISIBLE);
                button.setVisibility(INVISIBLE);
            }
            // otherwise add the install button so we can dl SAMP
            else {
                statusText.setTextColor(resources.getColor(R.color.colorError));
                String text;
                boolean disable = false;

                // The cleanup mode from the last run chooses the message. The three error modes
                // offer retry, and any other mode offers install.
                if (config.cleanupMode == CleanupMode.DOWNLOADING_ERROR) {
                    statusText.setText("Vui lo\u0300ng thoa\u0301t kho\u0309i \u01b0\u0301ng du\u0323ng \u0111\u00ea\u0309 thi\u00ea\u0301t l\u00e2\u0323p toa\u0300n b\u00f4\u0323 ");
                    text = resources.getString(R.string.installer_button_retry);
                } else if (config.cleanupMode == CleanupMode.EXTRACTING_ERROR) {
                    statusText.setText(resources.getString(R.string.install_status_extracting_error));
                    text = resources.getString(R.string.installer_button_retry);
                } else if (config.cleanupMode == CleanupMode.APK_NOT_FOUND) {
                    statusText.setText(resources.getString(R.string.install_status_apk_not_found));
                    text = resources.getString(R.string.installer_button_retry);
                } else {
                    statusText.setText(resources.getString(R.string.installer_status_none_SAMP_not_found));
                    text = resources.getString(R.string.installer_button_install);
                }

                button.setText(text);

                OnClickListener listener;

                // CACHE_NOT_FOUND overrides the text and label set just above, so the cleanup-mode
                // message is not shown in that case. Every other status gets the download
                // listener.
                if (status == CacheStatus.CACHE_NOT_FOUND) {
                    statusText.setText(resources.getString(R.string.installer_status_none_SAMP_cache_not_found));
                    button.setText(resources.getString(R.string.installer_button_install_cache));
                    listener = new InstallerInstallClickListener(this, context);
                } else {
                    listener = new InstallerDownloadClickListener(this, context);
                }

                button.setOnClickListener(listener);

                // The button stays disabled after moving only while a cancel is in progress. For
                // example, state NONE gives a busy value of false and leaves the button enabled.
                disable = state == InstallStage.CANCELING_INSTALL;

                hideProgressBar(layout, button, instant, disable);
            }
        }
    }

    /**
     * Shows the progress bar and cancel button
     */
    public final void showCancelButton(Button button, TextView statusText, RelativeLayout layout,
                                    boolean instant, Resources resources) {
        button.setText(resources.getString(R.string.installer_button_cancel));
        button.setVisibility(VISIBLE);
        button.setOnClickListener(new InstallerCancelClickListener(this));
        statusText.setTextColor(resources.getColor(R.color.colorNone));

        // The cancel listener is attached on every call, but the move and the bar reveal happen
        // only while the bar is INVISIBLE. Repeated DOWNLOADING updates therefore leave the button
        // in place, and the bar becomes visible only once the move completes.
        if (layout.getVisibility() == INVISIBLE) {
            animateTo(buttonY, 0.2F, instant, new InstallerAnimationCallback() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {
                    layout.setVisibility(VISIBLE);
                }
            });
        }
    }

    public final LauncherApplication getApplication() {
        return (LauncherApplication) context.getApplicationContext();
    }

    /**
     * Hides the progress bar and enables the button unless busy
     */
    public final void hideProgressBar(RelativeLayout layout, Button button, boolean instant,
                                   boolean busy) {
        // Example: with buttonY at 600 and a 120-pixel bar, the target is 480, and at speed 0.2
        // the move takes 600 ms.
        animateTo(buttonY - layout.getHeight(), 0.2F, instant, new InstallerAnimationCallback() {
            @Override
            public void onAnimationStart() {
                // The bar hides as soon as the move starts, before the button slides into its
                // space.
                layout.setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd() {

                // Runs after animateTo has re-enabled the button, so this value is the final
                // enabled state.
                button.setEnabled(!busy);
            }
        });
    }

    /**
     * Moves the installer button to y over a duration of distance divided by speed milliseconds,
     * or 0 when animation is off or instantly is true. The button is disabled during the move.
     * callback.onAnimationStart runs synchronously before the animator starts, and
     * callback.onAnimationEnd runs when it ends.
     */
    public final void animateTo(float y, float speed, boolean instantly,
                             final InstallerAnimationCallback callback) {
        final Button button = view.findViewById(R.id.installer_button);
        // Cancels a view Animation only if one is attached to the button.
        Animation animation = button.getAnimation();

        if (animation != null) {
            animation.cancel();
        }

        long duration = 0;

        if (animateEnabled && !instantly) {
            // Example: a 120-pixel distance at speed 0.2 gives 600 ms, and the long cast drops any
            // fraction.
            duration = (long) (Math.abs(y - button.getY()) / speed);
        }

        button.setEnabled(false);
        callback.onAnimationStart();

        // With a duration of 0 the move still finishes through this end listener, so the callbacks
        // run in the instant case too.
        button.animate().setDuration(duration).y(y)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The button is re-enabled before the callback, so a callback such as
                        // hideProgressBar's can override it.
                        button.setEnabled(true);
                        callback.onAnimationEnd();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
    }

    /**
     * The status format takes count and total from Progress, while the bar and size text use the
     * byte fields.
     */
    public final void showDownloading(Progress p, Resources resources) {
        TextView statusText = view.findViewById(R.id.installer_status_text);

        statusText.setText(String.format(resources.getString(R.string.installer_status_downloading), p.count, p.total));
        updateProgress(p, resources);
    }

    public final void showExtracting(Progress p, Resources resources) {

        TextView statusText = view.findViewById(R.id.installer_status_text);
        statusText.setText(String.format(
                resources.getString(R.string.installer_status_extracting),
                p.count, p.total));
        // Extraction progress closes the static installer dialog set in startInstall.
        dialog.dismiss();
        updateProgress(p, resources);
    }

    /**
     * Converts byte counts into a whole percent and MB text. Example: bytesDone of 5,242,880 out
     * of bytesTotal 20,971,520 gives 25.0 percent, a bar value of 25, and format arguments 5.0 and
     * 20.0.
     */
    public final void updateProgress(Progress p, Resources resources) {
        ProgressBar bar = view.findViewById(R.id.installer_download_progress);
        TextView progressText = view.findViewById(R.id.installer_download_progress_text);
        String text;

        // total size is known
        if (p.bytesTotal != -1) {
            // The float cast avoids integer division, which would yield 0 until done equals total.
            float percent = (p.bytesDone / (float) p.bytesTotal) * 100;
            bar.setProgress((int) percent);

            text = String.format(resources.getString(R.string.installer_progress_bar_full),
                    p.bytesDone / 1024F / 1024F, // done to MB
                    p.bytesTotal / 1024F / 1024F); // total to MB
        } else {
            // When the total is unknown (-1), the bar resets to 0 and only the amount done is
            // shown.
            bar.setProgress(0);
            text = String.format(resources.getString(R.string.installer_progress_bar_only_done),
                    p.bytesDone / 1024F / 1024F); // done to MB
        }

        progressText.setText(text);
    }
}
