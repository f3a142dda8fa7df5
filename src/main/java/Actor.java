import java.util.Vector;

/**
 * An animated picture; its Rect is the shown frame's bounds. Animation data res/<id>: a count of
 * frames (byte), each an image code, an x and y offset from the actor's position, a width and a
 * height (shorts); a count of animations (byte), each a count of steps (byte) and per step a frame
 * and its ticks (bytes).
 */
class Actor extends Rect {

	/* the scene actors, which ActorRef resolves ids against */
	static final Vector table = new Vector();

	int posX;
	int posY;
	/* the frame shown, -1 for none */
	int frame = -1;
	int frameOffsetX;
	int frameOffsetY;
	int frameWidth;
	int frameHeight;
	/* per frame: image code, x, y, width, height */
	private short[][] frames;
	/* per animation: frame, ticks, frame, ticks, ... */
	private byte[][] animations;
	int animation = -1;
	private int step;
	private int stepTicks;
	private boolean runOut = true;

	static void initAll() {
		table.removeAllElements();
	}

	/**
	 * withImages also puts the frames' images into GameCanvas.images, where other actors share them.
	 */
	void load(int id, boolean withImages) {
		ResourceReader reader = new ResourceReader();
		reader.open(id);
		frames = new short[reader.readCount()][5];
		for (int i = 0; i < frames.length; i++) {
			for (int j = 0; j < 5; j++) {
				frames[i][j] = reader.readShort();
			}
			int slot = Util.imageIndex(frames[i][0]);
			if (withImages && GameCanvas.images[slot] == null) {
				GameCanvas.images[slot] = Gfx.loadSurface(frames[i][0]).image;
			}
		}
		animations = new byte[reader.readCount()][];
		for (int i = 0; i < animations.length; i++) {
			animations[i] = new byte[reader.readCount() * 2];
			reader.read(animations[i], 0, animations[i].length);
		}
		reader.close();
	}

	void play(int anim) {
		animation = anim;
		step = 0;
		stepTicks = 0;
		runOut = false;
		showFrame(animations[anim][0]);
	}

	private void showFrame(int f) {
		frame = f;
		frameOffsetX = frames[f][1];
		frameOffsetY = frames[f][2];
		frameWidth = frames[f][3];
		frameHeight = frames[f][4];
		setBounds(posX + frameOffsetX, posY + frameOffsetY, frameWidth, frameHeight);
	}

	/**
	 * Moves the animation on one tick. True once it has run out; its last frame stays.
	 */
	boolean isExpired() {
		if (!runOut && ++stepTicks >= animations[animation][step * 2 + 1]) {
			stepTicks = 0;
			if ((step + 1) * 2 < animations[animation].length) {
				step++;
				showFrame(animations[animation][step * 2]);
			} else {
				runOut = true;
			}
		}
		return runOut;
	}

	boolean isFinished() {
		return runOut;
	}

	/**
	 * The current animation counts as run out.
	 */
	void finishAction() {
		runOut = true;
	}

	void paint() {
		if (frame != -1) {
			paintAt(frame, posX, posY);
		}
	}

	void paintAt(int f, int x, int y) {
		Gfx.drawImage(GameCanvas.graphics, GameCanvas.images[Util.imageIndex(frames[f][0])],
				x + frames[f][1], y + frames[f][2]);
	}

	void setPosition(int x, int y) {
		posX = x;
		posY = y;
	}

	/**
	 * Drops the frames' images from GameCanvas.images.
	 */
	void release() {
		for (int i = 0; i < frames.length; i++) {
			GameCanvas.images[Util.imageIndex(frames[i][0])] = null;
		}
	}

	/**
	 * A plain actor takes no events: false, so that a subclass's own handling or forwarding runs.
	 */
	boolean handleEvent(int type, int action, int arg1, int arg2) {
		return false;
	}
}
