/**
 * A picture that a script shows (109/6) in the middle of the screen for a number of ticks.
 */
final class Effects {

	static final Effects instance = new Effects();

	Surface picture;
	int ticksLeft;

	void play(int id, int ticks) {
		picture = Gfx.loadSurface(id);
		ticksLeft = ticks;
	}

	/**
	 * Called once a tick; the picture is dropped when its ticks have run.
	 */
	void draw() {
		if (picture == null) {
			return;
		}
		Gfx.drawImage(GameCanvas.graphics, picture.image,
				(GameCanvas.screenWidth - picture.image.getWidth()) / 2,
				(GameCanvas.screenHeight - picture.image.getHeight()) / 2);
		if (--ticksLeft <= 0) {
			picture = null;
		}
	}
}
