/*
 * Lists three rows with their values: sound, speed and refresh mode. Keys -1 and -2 move the
 * highlighted row, and -3 and -4 change its value. Each change is applied to GameCanvas at once.
 * Keys -5 and -7 write both Settings and Preferences, then switch to AboutScreen.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Sound, speed level and refresh mode. A change applies at once; Select or the right softkey keeps
 * the values and goes back to the title menu.
 */
final class OptionsScreen extends Screen {

	/* text ids: the title, the first of the three rows' names, "on", "off" and the softkey */
	static final int TITLE = 172;
	static final int FIRST_ROW = 102;
	static final int ON = 105;
	static final int OFF = 106;
	static final int BACK = 3412;

	private int row;

	void enter() {
		row = 0;
	}

	void leave() {
	}

	void update() {
	}

	void handleKey(int key) {
		switch (key) {
		case -1:
			// Util.cycle steps row over the range 0 to 2.
			row = Util.cycle(0, 2, row, -1);
			break;
		case -2:
			row = Util.cycle(0, 2, row, 1);
			break;
		case -3:
			change(-1);
			break;
		case -4:
			change(1);
			break;
		case -5:
		case -7:
			Settings.write();
			Preferences.current.write();
			switchTo(new AboutScreen());
			break;
		}
	}

	boolean checkPhaseAdvance() {
		return true;
	}

	private void change(int step) {
		GameCanvas canvas = GameCanvas.instance;
		Preferences preferences = Preferences.current;
		switch (row) {
		case 0:
			// Sound ignores step, so either key flips it. The volume becomes 2 or 0, and music
			// 8013 starts or stops.
			Settings.instance.soundEnabled = !Settings.instance.soundEnabled;
			canvas.soundVolume = Settings.instance.soundEnabled ? 2 : 0;
			if (Settings.instance.soundEnabled) {
				canvas.playMusic(8013, -1);
			} else {
				canvas.stopMusic();
			}
			break;
		case 1:
			// The new value goes to the canvas right away, before anything is written.
			preferences.speed = Util.cycle(0, 4, preferences.speed, step);
			canvas.setFrameRate(preferences.speed);
			break;
		case 2:
			preferences.refreshMode = Util.cycle(0, 6, preferences.refreshMode, step);
			canvas.setSequence(preferences.refreshMode);
			break;
		}
	}

	void render() {
		Graphics g = GameCanvas.graphics;
		Gfx.clear(g, 0x18, 0x1C, 0x18);
		Gfx.setColor(0xFFFF00);
		Gfx.drawString(g, GameCanvas.getString(TITLE), GameCanvas.centerX, 20, Graphics.HCENTER | Graphics.TOP);
		String[] values = {
			GameCanvas.getString(Settings.instance.soundEnabled ? ON : OFF),
			String.valueOf(Preferences.current.speed),
			String.valueOf(Preferences.current.refreshMode)
		};
		for (int i = 0; i < 3; i++) {
			// Rows start at y 60 and sit 30 pixels apart: 60, 90 and 120.
			int y = 60 + i * 30;
			Gfx.setColor(i == row ? 0xFFFF00 : 0xFFFFFF);
			Gfx.drawString(g, GameCanvas.getString(FIRST_ROW + i), 20, y, Graphics.LEFT | Graphics.TOP);
			Gfx.drawString(g, "< " + values[i] + " >", GameCanvas.screenWidth - 20, y, Graphics.RIGHT | Graphics.TOP);
		}
		// hasSoftkeys is reset every pass, so render sets the label again each time.
		Gfx.setSoftkeys(null, GameCanvas.getString(BACK));
	}

	void draw() {
		render();
	}
}
