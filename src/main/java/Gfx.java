import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Screen size, the key latch and drawing helpers. Calls without a Graphics draw on
 * GameCanvas.graphics.
 */
final class Gfx {

	static int width;
	static int height;
	static Font font;
	static Image[] cache;
	/* set by GameCanvas's key callbacks and taken by the loop, one event a pass */
	static int keyCode;
	/* volatile, so the loop that sees the flag also sees the code stored before it */
	static volatile boolean keyDown;
	static boolean keyUp;
	/* the labels that Screen.flush draws in the bottom corners */
	static final String[] softkeyTexts = {"", ""};

	static void setScreenSize(int w, int h) {
		width = w;
		height = h;
	}

	static long now() {
		return System.currentTimeMillis();
	}

	static boolean pollKeyDown() {
		boolean down = keyDown;
		keyDown = false;
		return down;
	}

	static boolean pollKeyUp() {
		boolean up = keyUp;
		keyUp = false;
		return up;
	}

	/**
	 * Undoes the clip that the last frame may have left, from row top down.
	 */
	static void beginFrame(Graphics g, int top) {
		g.setClip(0, top, width, height - top);
	}

	static void clear(Graphics g, int r, int gr, int b) {
		setColorRgb(g, r, gr, b);
		g.fillRect(0, 0, width, height);
	}

	static void setColorRgb(Graphics g, int r, int gr, int b) {
		g.setColor(r, gr, b);
	}

	static void setClip(Graphics g, int x, int y, int w, int h) {
		g.setClip(x, y, w, h);
	}

	/**
	 * Graphics refuses VCENTER (2) for text, so a vertical centre becomes a top half a line higher.
	 */
	static void drawString(Graphics g, String s, int x, int y, int anchor) {
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= font.getHeight() / 2;
			anchor = (anchor & ~Graphics.VCENTER) | Graphics.TOP;
		}
		g.setFont(font);
		g.drawString(s, x, y, anchor);
	}

	static void drawImage(Graphics g, Image image, int x, int y) {
		g.drawImage(image, x, y, Graphics.TOP | Graphics.LEFT);
	}

	static void drawLine(Graphics g, int x1, int y1, int x2, int y2) {
		g.drawLine(x1, y1, x2, y2);
	}

	static void setColor(int rgb) {
		GameCanvas.graphics.setColor(rgb);
	}

	static void fillRect(int x, int y, int w, int h) {
		GameCanvas.graphics.fillRect(x, y, w, h);
	}

	/**
	 * drawRGB ignores alpha here, while an image made with processAlpha blends when drawn.
	 */
	static void fillAlphaRect(int x, int y, int w, int h, int rgb, int alphaPercent) {
		int[] argb = new int[w * h];
		int pixel = (alphaPercent * 255 / 100) << 24 | (rgb & 0xFFFFFF);
		for (int i = 0; i < argb.length; i++) {
			argb[i] = pixel;
		}
		drawImage(GameCanvas.graphics, Image.createRGBImage(argb, w, h, true), x, y);
	}

	/**
	 * The picture /img/<id>.png; a missing one leaves the surface without an image.
	 */
	static Surface loadSurface(int id) {
		Surface surface = new Surface();
		try {
			surface.image = Image.createImage("/img/" + id + ".png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return surface;
	}

	/**
	 * Asks the loop to show these labels this frame; null leaves a corner empty.
	 */
	static void setSoftkeys(String left, String right) {
		AppState.hasSoftkeys = true;
		AppState.leftSoftkey = left != null ? left.toCharArray() : null;
		AppState.rightSoftkey = right != null ? right.toCharArray() : null;
	}
}
