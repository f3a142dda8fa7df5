import javax.microedition.lcdui.Image;

/**
 * An image to draw on or from. The screen surface is the back buffer that paint shows.
 */
final class Surface {

	static Surface screen;
	/* 1 while TextPainter blends its text at blendAlpha percent, 0 while it draws opaque */
	static int blendMode;
	static int blendAlpha;

	Image image;

	/**
	 * Until this runs GameCanvas.graphics is null, and the loop draws nothing.
	 */
	static void init() {
		screen = new Surface();
		screen.image = Image.createImage(Gfx.width, Gfx.height);
		GameCanvas.graphics = screen.image.getGraphics();
	}

	static void setBlend(int mode, int alphaPercent) {
		blendMode = mode;
		blendAlpha = alphaPercent;
	}
}
