import javax.microedition.lcdui.Graphics;

/**
 * The dialog that a script opens (111, 112). It stays until Select closes it, and the game does not
 * step the script while it is open.
 */
final class Dialogs {

	static boolean open;
	static String name;
	static String text;
	/* 0 puts the face and the name on the left, 1 on the right */
	static int side;
	static Surface face;
	static Rect box;

	/**
	 * A speech in the panel above the softkey labels, with a face picture (-1 for none) and a name.
	 */
	static void show(int faceId, TextEntry name, int side, TextEntry text) {
		show(faceId, name.text, side, text.text,
				new Rect(4, GameCanvas.screenHeight - 80, GameCanvas.screenWidth - 8, 62));
	}

	/**
	 * A text in a box of its own; id is its picture (-1 for none).
	 */
	static void show(int id, int x, int y, int w, int h, TextEntry text) {
		show(id, "", 0, text.text, new Rect(x, y, w, h));
	}

	private static void show(int faceId, String speaker, int faceSide, String words, Rect area) {
		face = faceId >= 0 ? Gfx.loadSurface(faceId) : null;
		name = speaker;
		side = faceSide;
		text = words;
		box = area;
		open = true;
	}

	static void close() {
		open = false;
		face = null;
	}

	/**
	 * The face stands on the box's top edge; the text wraps at the box's width.
	 */
	static void draw() {
		if (!open) {
			return;
		}
		Graphics g = GameCanvas.graphics;
		int anchor = side == 0 ? Graphics.LEFT : Graphics.RIGHT;
		int x = side == 0 ? box.rectX + 4 : box.right() - 4;
		if (face != null) {
			g.drawImage(face.image, x, box.rectY, anchor | Graphics.BOTTOM);
		}
		PanelPainter.instance.drawFrame(box);
		int y = box.rectY + 3;
		if (name.length() > 0) {
			Gfx.setColor(0xFFFF00);
			Gfx.drawString(g, name, x, y, anchor | Graphics.TOP);
			y += Gfx.font.getHeight();
		}
		Gfx.setColor(0xFFFFFF);
		int start = 0;
		while (start < text.length()) {
			int end = start + 1;
			while (end < text.length()
					&& Gfx.font.substringWidth(text, start, end + 1 - start) <= box.rectWidth - 8) {
				end++;
			}
			Gfx.drawString(g, text.substring(start, end), box.rectX + 4, y, Graphics.LEFT | Graphics.TOP);
			y += Gfx.font.getHeight();
			start = end;
		}
	}
}
