/*
 * Shows install progress inside a dialog. startInstall starts the install through the
 * application's fullConfig, wraps a new InstallerView2 in a non-cancelable AlertDialog and shows a
 * notice. The view registers InstallerStateListenerB with fullConfig, and on its first layout
 * records the button's y and calls updateStatus. updateStatus maps the installer's stage and
 * cleanup mode to the status text, one button with a stage-specific click listener, and the
 * progress bar. Showing or hiding the progress area slides the button between buttonStartY and one
 * progress-area height higher through animateButtonY.
 */
package app.installer2;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.installer.InstallListener;
import app.installer.SampInstaller;
import app.installer.state.CacheStatus;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;

import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.MainActivity;
import com.lordalio.gta.R;

public class InstallerView2 extends LinearLayout {

    /**
     * Static so startInstall, its CANCELING_INSTALL listener and showExtractProgress reach the
     * same dialog; each startInstall call replaces the reference.
     */
    public static AlertDialog dialog;

    public Context context;
    public View rootView;
    public InstallListener statusListener;
    /**
     * Set once on first layout; cancel moves the button back here and hide moves it up by the
     * progress area's height.
     */
    public float buttonStartY = 0;
    /**
     * Guards onLayout so the start position is captured and the first updateStatus runs only once.
     */
    public boolean laidOut = false;

    /**
     * When false, every button move takes zero duration whatever the caller asks.
     */
    public boolean animateEnabled = true;

    /**
     * Expects a context that can host dialogs; the installer dialog and the notice are both shown,
     * so the notice appears over the progress view.
     */
    public static void startInstall(Context context){
        LauncherApplication launcherApplication = (LauncherApplication) context.getApplicationContext();
        // Runs before the view is built, so the view's first updateStatus on layout reads the
        // installer state left by this call.
        launcherApplication.fullConfig.installIfNeeded(context);
        InstallerView2 installerView = new InstallerView2(context);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("");
        builder.setCancelable(false);
        builder.setView(installerView.rootView);
        dialog = builder.create();
        dialog.show();
        AlertDialog.Builder noticeBuilder = new AlertDialog.Builder(context);
        String message = "V\u00ec 1 s\u1ed1 t\u00ednh n\u0103ng b\u1eaft bu\u1ed9c, b\u1ea1n vui l\u00f2ng kh\u00f4ng tho\u00e1t ra ngo\u00e0i khi \u0111ang \u1edf trong qu\u00e1 tr\u00ecnh dowload.\n" +
                "N\u1ebfu tho\u00e1t ra ngo\u00e0i l\u00fac n\u00e0y, b\u1ea1n s\u1ebd ph\u1ea3i dowload l\u1ea1i t\u1eeb \u0111\u1ea7u.\n" +
                "Trong l\u00fac ch\u1edd \u0111\u1ee3i, h\u00e3y l\u00e0m 1 t\u00e1ch Cafe ngay n\u00e0o.";
        noticeBuilder.setMessage(message);
        // The OK button only closes the notice; it has no other effect.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface p1, int p2) {

            }
        };
        noticeBuilder.setPositiveButton("OK", onClickListener);
        noticeBuilder.create().show();
        // Each call adds another such listener; each dismisses whatever dialog the static field
        // holds when canceling begins.
        launcherApplication.fullConfig.listeners.add(new InstallListener() {
            @Override
            public void onDownloadProgress(Progress progress) {

            }

            @Override
            public void onExtractProgress(Progress progress) {

            }

            @Override
            public void onError(CleanupMode cleanupMode) {

            }

            @Override
            public void onStageChanged(InstallStage installStage) {
                if(installStage == InstallStage.CANCELING_INSTALL){
                    dialog.dismiss();        
                }
            }
        });
    }

    /**
     * Inflates the layout into this view and registers statusListener with fullConfig;
     * onDetachedFromWindow removes it again.
     */
    public InstallerView2(Context context) {
		super(context);
		this.context = context;

        // Get the layout
		rootView = inflate(context, R.layout.samp_installer_view, this);
		
		LauncherApplication application = getLauncherApplication();
		
		statusListener = new InstallerStateListenerB(this, context, application);
		application.fullConfig.listeners.add(statusListener);

		// The progress bar works in percent
        ProgressBar downloadProgress = rootView.findViewById(R.id.installer_download_progress);
        downloadProgress.setMax(100);

        // onDetachedFromWindow sets the same background again.
        setBackgroundResource(R.drawable.custom_background_download);
	}

	/**
	 * Rebuilds the status text, the button and the progress area from the installer's stage and
	 * cleanup mode. The button's click listener is replaced on each call, so the latest stage
	 * decides what a press does. shouldAnimate is passed on as animateButtonY's instant flag.
	 */
	public final void updateStatus(Context context, SampInstaller installer, boolean shouldAnimate) {
		// First, work out what state the installer is in
		InstallStage state = installer.state;
		Resources resources = context.getResources();

		TextView statusText = rootView.findViewById(R.id.installer_status_text);
		final RelativeLayout progressLayout = rootView.findViewById(R.id.installer_progress_bar_layout);
		final Button button = rootView.findViewById(R.id.installer_button);
        statusText.setVisibility(View.VISIBLE);
        System.out.println(state + " - " + installer.cleanupMode);
		// DOWNLOADING and EXTRACTING both show cancel and the progress area; they differ only in
		// the status string.
		if (state == InstallStage.DOWNLOADING) {
			// SAMP_config is downloading, show the cancel button
			showCancelButton(button, statusText, progressLayout, shouldAnimate, resources);
			
			Progress downloadProgress = installer.getProgress();
			showDownloadProgress(downloadProgress, resources);
			
		} else if (state == InstallStage.EXTRACTING) {
			// SAMP_config is extracting, show the cancel button
			showCancelButton(button, statusText, progressLayout, shouldAnimate, resources);

            Progress downloadProgress = installer.getProgress();
			showExtractProgress(downloadProgress, resources);

		} else if (state == InstallStage.PREPARING) {
			statusText.setTextColor(resources.getColor(R.color.colorNone));
			statusText.setText(resources.getString(R.string.installer_status_preparing));
	
			// Displays the cancel button
			button.setText(resources.getString(R.string.installer_button_cancel));
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new CancelCacheInstallClickListener(this));
		
			hideProgressLayout(progressLayout, button, shouldAnimate, true);
		} else if (state == InstallStage.WAITING_FOR_APK_INSTALL) {
            statusText.setTextColor(resources.getColor(R.color.colorOk));
            statusText.setText(resources.getString(R.string.installer_status_waiting_for_apk_install));

            // Displays the waiting for apk install button
            button.setText(resources.getString(R.string.installer_button_waiting_for_apk_install));
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new RetryDownloadClickListener(this));

            hideProgressLayout(progressLayout, button, shouldAnimate, false);
        } else {
			// Show the install buttons
			CacheStatus status = SampInstaller.checkInstallStatus(context.getPackageManager(), resources);
			// FOUND returns before any click listener is set and hides both views at once, without
			// a move.
			if (status == CacheStatus.FOUND) {
				statusText.setText(resources.getString(R.string.installer_status_none_SAMP_found));
				statusText.setTextColor(resources.getColor(R.color.colorOk));
		
				// SAMP_config installed, hide the button and the progress bar
				progressLayout.setVisibility(View.INVISIBLE);
				button.setVisibility(View.INVISIBLE);
				return;
			}

			statusText.setTextColor(resources.getColor(R.color.colorError));
			CleanupMode cleanupMode = installer.cleanupMode;
			// The cleanup mode first picks the text and label. EXTRACTING_ERROR instead restarts
			// MainActivity and finishes the host, which needs context to be an Activity or the
			// cast throws ClassCastException.
			if (cleanupMode == CleanupMode.DOWNLOADING_ERROR) {
				statusText.setText(
						"Vui lo\u0300ng thoa\u0301t kho\u0309i \u01b0\u0301ng du\u0323ng \u0111\u00ea\u0309 thi\u00ea\u0301t l\u00e2\u0323p toa\u0300n b\u00f4\u0323 "
				);
				button.setText(resources.getString(R.string.installer_button_retry));
			} else if (cleanupMode == CleanupMode.EXTRACTING_ERROR) {
				this.context.startActivity(new Intent(this.context, MainActivity.class));
				((Activity)this.context).finish();
				button.setText(resources.getString(R.string.installer_button_retry));
			} else if (cleanupMode == CleanupMode.APK_NOT_FOUND) {
				statusText.setText(resources.getString(R.string.install_status_apk_not_found));
				button.setText(resources.getString(R.string.installer_button_retry));
			} else {
				statusText.setText(resources.getString(R.string.installer_status_none_SAMP_not_found));
				button.setText(resources.getString(R.string.installer_button_install));
			}


            OnClickListener clickListener;
			// A missing cache overrides whatever the cleanup branch set: CACHE_NOT_FOUND always
			// shows the cache text and label and gets the retry-cache listener.
			if (status == CacheStatus.CACHE_NOT_FOUND) {
				statusText.setText(resources.getString(R.string.installer_status_none_SAMP_cache_not_found));
				button.setText(resources.getString(R.string.installer_button_install_cache));
                clickListener = new RetryCacheClickListener(this, context);
			} else {
                clickListener = new CacheInstallClickListener(this, context);
            }
            button.setOnClickListener(clickListener);

            // While canceling, stay is true, so the button is disabled after the move until a
            // later update re-enables it.
            boolean stay = false;
			if(state == InstallStage.CANCELING_INSTALL){
                stay = true;
            }
			hideProgressLayout(progressLayout, button, shouldAnimate, stay);
		}
		
	}
	
	public final LauncherApplication getLauncherApplication() {
		return (LauncherApplication) context.getApplicationContext();
	}

	/**
	 * Puts the cancel label and listener on the button. The progress area reappears only after the
	 * button has moved back down to buttonStartY, and only if it was INVISIBLE, so repeated
	 * progress updates don't start the move again.
	 */
	public final void showCancelButton(final Button button, TextView statusText, final RelativeLayout progressLayout, final boolean shouldAnimate, final Resources resources) {
		// Show the cancel button
		button.setText(resources.getString(R.string.installer_button_cancel));
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new CancelCacheInstallClickListener(this));

		// Reset the status text colour
		statusText.setTextColor(resources.getColor(R.color.colorNone));
	
		// Show the progress bar layout if necessary
		if (progressLayout.getVisibility() == View.INVISIBLE) {
			animateButtonY(buttonStartY, 0.2f, shouldAnimate, new InstallerAnimationCallback() {
				@Override
				public void onAnimationEnd() {
					progressLayout.setVisibility(View.VISIBLE);
				}
	
				@Override
				public void onAnimationStart() {
				}
			});
		}
	}

	
	/**
	 * Hides the progress area as soon as the move starts and slides the button up by its height;
	 * for example buttonStartY 600 and height 120 give a target of 480. stay decides whether the
	 * button ends disabled.
	 */
	public final void hideProgressLayout(final RelativeLayout progressLayout, final Button button, final boolean shouldAnimate, boolean stay) {
		animateButtonY(buttonStartY - progressLayout.getHeight(), 0.2f, shouldAnimate, new InstallerAnimationCallback() {
			@Override
			public void onAnimationStart() {
				progressLayout.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationEnd() {
				button.setEnabled(!stay);
			}
		});
	}
	
	/**
	 * Moves the installer button to absolute y at speed pixels per millisecond, calling the
	 * callback's start hook at once and its end hook when the move finishes.
	 */
	public final void animateButtonY(float y, float speed, boolean instant, final InstallerAnimationCallback callback) {
		// Get the views
		final Button button = rootView.findViewById(R.id.installer_button);
		
		// Cancel previous animations
		Animation animation = button.getAnimation();
		if (animation != null)
			animation.cancel();
		
		// Example: the button at 480 moving to 600 at speed 0.2 takes 120 / 0.2 = 600 ms. instant
		// true or animateEnabled false gives 0.
		long duration = 0;
		if (animateEnabled) {
			if (!instant) {
				duration = (long)(Math.abs(y - button.getY()) / speed);
			}
		}
		
		// Start animation
		button.setEnabled(false);
		callback.onAnimationStart();
		// y() targets an absolute position, so repeated calls with the same target don't drift.
		ViewPropertyAnimator animateObj = button.animate().setDuration(duration).y(y);
		
		animateObj.setListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationCancel(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				// Enabling comes before the callback, so a callback such as hideProgressLayout's
				// can leave the button disabled.
				button.setEnabled(true);
				callback.onAnimationEnd();
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationStart(Animator arg0) {
			}
		});
	}
	
	
	/**
	 * Writes the count-of-total status line, then fills the bar and its byte text from the same
	 * Progress.
	 */
	public final void showDownloadProgress(Progress downloadProgress, Resources resources) {
		// Add the string
		TextView statusText = rootView.findViewById(R.id.installer_status_text);
		// count and total fill the resource's two placeholders in that order.
		String downloadString = String.format(resources.getString(R.string.installer_status_downloading), downloadProgress.count, downloadProgress.total);
		statusText.setText(downloadString);
	
		updateProgressBar(downloadProgress, resources);
	}
	
	public final void showExtractProgress(Progress downloadProgress, Resources resources) {
		// Add the string
		TextView statusText = rootView.findViewById(R.id.installer_status_text);
		String downloadString = String.format(resources.getString(R.string.installer_status_extracting), downloadProgress.count, downloadProgress.total);
		statusText.setText(downloadString);

		// Every extract update also dismisses the static dialog that startInstall opened.
		dialog.dismiss();
		updateProgressBar(downloadProgress, resources);
	}
	
	/**
	 * Fills the percent bar and the MiB text from the byte counts; the string resources decide how
	 * the floats are formatted.
	 */
	public final void updateProgressBar(Progress downloadProgress, Resources resources) {
		// Update the progress bar
		ProgressBar downloadProgressBar = rootView.findViewById(R.id.installer_download_progress);
		TextView downloadProgressText = rootView.findViewById(R.id.installer_download_progress_text);

		String progressString;
		// bytesTotal -1 means the total is unknown, so the bar stays at 0 and only the MiB done are
		// shown. Otherwise bytesTotal is the total. 52428800 of 209715200 bytes gives 25%, shown as
		// 50.0 / 200.0.
		if (downloadProgress.bytesTotal == -1) {
			downloadProgressBar.setProgress(0);
			progressString = String.format(resources.getString(R.string.installer_progress_bar_only_done), downloadProgress.bytesDone / (1024f * 1024f));
		} else {
			// Float division avoids integer truncation. A zero bytesTotal gives Infinity, which
			// casts to Integer.MAX_VALUE, or NaN, which casts to 0.
			downloadProgressBar.setProgress((int)(downloadProgress.bytesDone / (float) downloadProgress.bytesTotal * 100));
			progressString = String.format(resources.getString(R.string.installer_progress_bar_full), downloadProgress.bytesDone / (1024f * 1024f), downloadProgress.bytesTotal / (1024f * 1024f));
		}
		downloadProgressText.setText(progressString);
	}
	
	// We must remove the listener when we are not using this view!!
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
        setBackgroundResource(R.drawable.custom_background_download);

        // Any exception during removal is swallowed, so detaching never throws from here.
        try {
            getLauncherApplication().fullConfig.listeners.remove(statusListener);
        } catch(Exception e) {
        }
	}
	
	/**
	 * First layout is the earliest point where the button's getY() holds its laid-out position, so
	 * buttonStartY is captured here. The first updateStatus passes true, which makes any button
	 * move immediate.
	 */
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!laidOut) {
			Button button = rootView.findViewById(R.id.installer_button);
			buttonStartY = button.getY();
			updateStatus(context, getLauncherApplication().fullConfig, true);
			laidOut = true;
		}
	}

}
