import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Draws a label in the current colour, blended while Surface's blend mode is 1.
 */
final class TextPainter {

	/**
	 * HCENTER centres the text across x, VCENTER centres it down on y; otherwise x, y is its top
	 * left.
	 */
	static void draw(TextLabel label, int x, int y, int anchor) {
		Graphics g = GameCanvas.graphics;
		int w = Gfx.font.stringWidth(label.text);
		int h = Gfx.font.getHeight();
		if ((anchor & Graphics.HCENTER) != 0) {
			x -= w / 2;
		}
		if ((anchor & Graphics.VCENTER) != 0) {
			y -= h / 2;
		}
		if (Surface.blendMode != 1) {
			Gfx.drawString(g, label.text, x, y, Graphics.TOP | Graphics.LEFT);
			return;
		}
		// Text has no alpha of its own: it is drawn white on black, and that brightness scaled by
		// the blend becomes the alpha of the colour.
		Image mask = Image.createImage(w, h);
		Graphics mg = mask.getGraphics();
		mg.setColor(0);
		mg.fillRect(0, 0, w, h);
		mg.setColor(0xFFFFFF);
		Gfx.drawString(mg, label.text, 0, 0, Graphics.TOP | Graphics.LEFT);
		int[] argb = new int[w * h];
		mask.getRGB(argb, 0, w, 0, 0, w, h);
		int color = g.getColor() & 0xFFFFFF;
		for (int i = 0; i < argb.length; i++) {
			argb[i] = ((argb[i] & 0xFF) * Surface.blendAlpha / 100) << 24 | color;
		}
		Gfx.drawImage(g, Image.createRGBImage(argb, w, h, true), x, y);
	}
}
