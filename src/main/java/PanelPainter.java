/**
 * Draws the panels that the about page and the dialogs sit on.
 */
final class PanelPainter {

	static final PanelPainter instance = new PanelPainter();

	void drawFrame(Rect r) {
		Gfx.setColor(0x102848);
		Gfx.fillRect(r.rectX, r.rectY, r.rectWidth, r.rectHeight);
		Gfx.setColor(0xD0D0D0);
		GameCanvas.graphics.drawRect(r.rectX, r.rectY, r.rectWidth - 1, r.rectHeight - 1);
	}
}
