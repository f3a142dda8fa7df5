import javax.microedition.lcdui.Graphics;

/**
 * One page of the game. GameCanvas's loop draws Screen.current and InputDispatcher hands it keys
 * and ticks.
 */
abstract class Screen {

	static Screen current;
	/* the screen last left; the loop drops it and asks for a collection */
	static Screen released;

	/* ticks since the screen was entered or last reset its phase */
	int tick;
	/* asks the loop for one call of draw before the next render */
	boolean fullRedraw;

	/**
	 * Makes a screen current without entering it; GameCanvas enters the first one itself.
	 */
	static void push(Screen screen) {
		current = screen;
	}

	final void switchTo(Screen next) {
		leave();
		released = this;
		current = next;
		next.fullRedraw = true;
		next.enter();
	}

	/**
	 * The last drawing of a pass: the softkey labels in the bottom corners.
	 */
	void flush() {
		Graphics g = GameCanvas.graphics;
		g.setColor(0xFFFFFF);
		Gfx.drawString(g, Gfx.softkeyTexts[0], 2, Gfx.height - 1, Graphics.LEFT | Graphics.BOTTOM);
		Gfx.drawString(g, Gfx.softkeyTexts[1], Gfx.width - 2, Gfx.height - 1, Graphics.RIGHT | Graphics.BOTTOM);
	}

	abstract void enter();

	abstract void leave();

	abstract void update();

	abstract void handleKey(int key);

	/**
	 * False holds back this pass's drawing.
	 */
	abstract boolean checkPhaseAdvance();

	abstract void render();

	/**
	 * The whole screen, after a switch.
	 */
	abstract void draw();
}
