package app.installer.playbutton;

/**
 * Called to launch the game.
 */
public interface LaunchCallback {
	
	
	/**
	 * Takes no arguments and returns nothing. Implementors carry any state that launching needs.
	 */
	public void launchGame();

}
