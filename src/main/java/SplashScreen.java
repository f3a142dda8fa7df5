import javax.microedition.lcdui.Graphics;

/**
 * The maker's name on black for two seconds or until a key, then the music and the title menu.
 */
final class SplashScreen extends Screen {

	private boolean skipped;

	void enter() {
	}

	void leave() {
	}

	void update() {
		if (skipped || tick >= 20) {
			GameCanvas.instance.playMusic(8013, -1);
			switchTo(new AboutScreen());
		}
	}

	void handleKey(int key) {
		skipped = true;
	}

	boolean checkPhaseAdvance() {
		return true;
	}

	void render() {
		Graphics g = GameCanvas.graphics;
		Gfx.clear(g, 0, 0, 0);
		Gfx.setColorRgb(g, 255, 255, 255);
		Gfx.drawString(g, "sunvale", Gfx.width / 2, Gfx.height / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	void draw() {
		render();
	}
}
