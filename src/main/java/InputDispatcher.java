/**
 * Hands the loop's key events and ticks to the current screen.
 */
final class InputDispatcher {

	static final InputDispatcher instance = new InputDispatcher();

	/* the key pressed and not yet released, 0 for none; the player is not idle while one is held */
	private int heldKey;

	void keyDown(int code) {
		heldKey = code;
		AppState.idleTicks = 0;
		Screen.current.handleKey(code);
	}

	void keyUp(int code) {
		if (code == heldKey) {
			heldKey = 0;
		}
	}

	/**
	 * One tick of the current screen. True when there is a screen to draw.
	 */
	boolean process() {
		Screen screen = Screen.current;
		if (screen == null) {
			return false;
		}
		screen.update();
		screen.tick++;
		Ticker.instance.count++;
		if (heldKey == 0) {
			AppState.idleTicks++;
		}
		return true;
	}
}
