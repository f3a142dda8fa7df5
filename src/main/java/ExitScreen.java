/**
 * Ends the MIDlet: once its ticks have run, GameCanvas.run's exit branch destroys the app.
 */
final class ExitScreen extends Screen {

	private final int ticks;

	ExitScreen(int ticks) {
		this.ticks = ticks;
	}

	void enter() {
	}

	void leave() {
	}

	/**
	 * Clears the flag once: run sets it back when it ends the app, and this must not undo that.
	 */
	void update() {
		if (tick == ticks) {
			GameCanvas.instance.finished = false;
		}
	}

	void handleKey(int key) {
	}

	boolean checkPhaseAdvance() {
		return true;
	}

	void render() {
		Gfx.clear(GameCanvas.graphics, 0, 0, 0);
	}

	void draw() {
		render();
	}
}
