/**
 * The game: the script VM runs the story, and this screen draws what the scripts show.
 */
final class StartGameScreen extends Screen {

	/* the script that a new game starts, at its block 0 */
	static final int START_SCRIPT = 9000;
	static final int SAVE_LABEL = 100;

	/* 0 starts a new game; otherwise ScriptVm.instance holds a restored game */
	private final int mode;

	StartGameScreen(int mode) {
		this.mode = mode;
	}

	void enter() {
		if (mode == 0) {
			ScriptVm.instance = new ScriptVm();
			ScriptVm.instance.callScript(START_SCRIPT, 0);
		}
	}

	void leave() {
	}

	void update() {
		if (GameFlow.phase == 1) {
			// The story has ended: GameCanvas.run scrolls the epilogue from here on.
			GameCanvas.scrollY = 0;
			GameCanvas.state = 1;
		} else if (ScriptVm.instance.paused && !Dialogs.open) {
			ScriptVm.instance.step();
		}
	}

	/**
	 * Select closes the dialog; the left softkey saves the game.
	 */
	void handleKey(int key) {
		if (key == -5) {
			Dialogs.close();
		} else if (key == -6) {
			ResourceWriter writer = new ResourceWriter();
			ScriptVm.instance.save(writer);
			Resources.saveRecord("save", writer.toByteArray());
		}
	}

	boolean checkPhaseAdvance() {
		return true;
	}

	void render() {
		Gfx.clear(GameCanvas.graphics, 0, 0, 0);
		Effects.instance.draw();
		Dialogs.draw();
		Overlays.instance.draw();
		Gfx.setSoftkeys(GameCanvas.getString(SAVE_LABEL), null);
	}

	void draw() {
		render();
	}
}
