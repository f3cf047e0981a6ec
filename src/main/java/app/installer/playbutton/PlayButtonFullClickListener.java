/*
 * Routes a click on a PlayButtonFull by its current state, opening the InstallerView2 dialog for
 * both install states and calling the button's launch callback for LAUNCH_SAMP; any other state
 * ignores the click.
 */
package app.installer.playbutton;

import android.view.View;

import app.installer2.InstallerView2;

import com.lordalio.gta.LauncherApplication;
import com.lordalio.gta.ui.widgets.playbutton.PlayButtonFull;

public class PlayButtonFullClickListener implements View.OnClickListener {
	
	public final PlayButtonFull playButton;

	
	public PlayButtonFullClickListener(PlayButtonFull playButton) {
		this.playButton = playButton;
	}

	@Override
	public void onClick(View v) {
		PlayButtonState state = playButton.state;
		// A plain install only opens the dialog; the cache state also asks the application's
		// fullConfig to fetch the cache again.
		if (state == PlayButtonState.INSTALL_SAMP) {
			InstallerView2.startInstall(playButton.context);
		}else if(state == PlayButtonState.INSTALL_SAMP_CACHE) {
			// startInstall, which also calls installIfNeeded, runs before redownloadCache, so the
			// dialogs and listeners exist when the retry begins.
			InstallerView2.startInstall(playButton.context);
			((LauncherApplication) playButton.context.getApplicationContext()).fullConfig.redownloadCache(playButton.context);
		}else if (state == PlayButtonState.LAUNCH_SAMP) {
			playButton.launchCallback.launchGame();
		}
	}

}
