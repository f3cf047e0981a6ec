/*
 * Routes a click on a PlayButton by its current state: either install state opens the installer
 * through InstallerView.startInstall, LAUNCH_SAMP hands off to the button's launch callback, and
 * any other state ignores the click.
 */
package app.installer.playbutton;

import android.view.View;

import app.installer2.InstallerView;

import com.lordalio.gta.ui.widgets.playbutton.PlayButton;

public class PlayButtonClickListener implements View.OnClickListener {
	
	public final PlayButton playButton;

	
	public PlayButtonClickListener(PlayButton playButton) {
		this.playButton = playButton;
	}

	@Override
	public void onClick(View v) {
		PlayButtonState state = playButton.state;
		if (state == PlayButtonState.INSTALL_SAMP || state == PlayButtonState.INSTALL_SAMP_CACHE) {
			InstallerView.startInstall(playButton.context);
		} else if (state == PlayButtonState.LAUNCH_SAMP) {
			playButton.launchCallback.launchGame();
		}
	}

}
