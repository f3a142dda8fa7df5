/*
 * Reads the "save" record on entry and, if one exists, rebuilds ScriptVm.instance from it. The
 * first update then switches to StartGameScreen(1). With no record, it shows the NOTHING_SAVED
 * text until any key goes to AboutScreen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Restores the saved game and goes on with it; with none saved it says so until a key.
 */
final class LoadGameScreen extends Screen {

	static final int NOTHING_SAVED = 101;

	private boolean restored;

	void enter() {
		byte[] record = Resources.loadRecord("save");
		if (record != null) {
			ScriptVm.instance = new ScriptVm();
			ScriptVm.instance.load(new ResourceReader(record));
			restored = true;
		}
	}

	void leave() {
	}

	void update() {
		// restored is set only in enter.
		if (restored) {
			switchTo(new StartGameScreen(1));
		}
	}

	void handleKey(int key) {
		if (!restored) {
			switchTo(new AboutScreen());
		}
	}

	boolean checkPhaseAdvance() {
		return true;
	}

	void render() {
		Graphics g = GameCanvas.graphics;
		Gfx.clear(g, 0, 0, 0);
		if (!restored) {
			Gfx.setColor(0xFFFFFF);
			Gfx.drawString(g, GameCanvas.getString(NOTHING_SAVED), GameCanvas.centerX, GameCanvas.centerY,
					Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	void draw() {
		render();
	}
}
