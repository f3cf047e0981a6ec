/*
 * Keeps a PlayButton in step with installer events. Download or extract progress reaches the
 * button only while it is in the matching status state, an error picks the next button state from
 * the cleanup mode, and each stage change goes to syncStatus with false as its second argument.
 */
package app.installer.playbutton;

import app.installer.InstallListener;
import app.installer.state.CleanupMode;
import app.installer.state.InstallStage;
import app.installer.task.Progress;

import com.lordalio.gta.ui.widgets.playbutton.PlayButton;

public class PlayButtonStatusListener implements InstallListener {

	public final PlayButton playButton;


	public PlayButtonStatusListener(PlayButton playButton) {
		this.playButton = playButton;
	}

	@Override
	public void onDownloadProgress(Progress progress) {
		if (playButton.state == PlayButtonState.SHOW_DOWNLOAD_STATUS)
            playButton.showDownloadStatus(progress);
	}

	@Override
	public void onExtractProgress(Progress progress) {
		if (playButton.state == PlayButtonState.SHOW_EXTRACT_STATUS)
            playButton.showExtractStatus(progress);
	}

	@Override
	public void onError(CleanupMode cleanupMode) {
		PlayButtonState state;
		// Only SUCCESSFUL leads to LAUNCH_SAMP; every other mode returns the button to
		// INSTALL_SAMP, so the next click goes to the installer again.
		if (cleanupMode != CleanupMode.SUCCESSFUL)
			state = PlayButtonState.INSTALL_SAMP;
		else
			state = PlayButtonState.LAUNCH_SAMP;
		playButton.applyState(state);
	}

	@Override
	public void onStageChanged(InstallStage state) {
        playButton.syncStatus(state, false);
	}
}
