import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet that the host starts. The one GameCanvas runs the whole game and ends it itself.
 */
public final class App_Start extends MIDlet {

	/**
	 * The host calls this again after a pause, so the canvas is made only the first time.
	 */
	protected void startApp() {
		if (GameCanvas.instance == null) {
			new GameCanvas(this);
		}
		Display.getDisplay(this).setCurrent(GameCanvas.instance);
	}

	protected void pauseApp() {
		GameCanvas.instance.hideNotify();
	}

	protected void destroyApp(boolean unconditional) {
		GameCanvas.instance.stopMusic();
	}
}
