/**
 * A non-blocking overlay that plays the animation given to it, loaded at the title position, over
 * a 56-pixel black band centred on the actor's y. isDone reports true only when the finished field
 * is true and the animation itself has finished. release drops the actor.
 */
public final class LoadingScreen extends Overlay {

	private Actor animation;
	boolean finished;

	LoadingScreen(int anim) {
		blocking = false;
		if (animation != null) {
			animation.release();
		}
		animation = null;
		animation = new Actor();
		animation.load(5912, true);
		animation.setPosition(GameCanvas.titleX, GameCanvas.titleY);
		finished = false;
		animation.play(anim);
	}

	final void release() {
		if (animation != null) {
			animation.release();
		}
		animation = null;
	}

	final boolean isReady() {
		return true;
	}

	final boolean isDone() {
		boolean state = false;

		if (finished) {
			if (animation.isFinished()) {
				state = true;
			}
		}
		return state;
	}

	final void draw() {
		Gfx.setColor(0);
		Gfx.fillRect(0, animation.posY - 28, GameCanvas.screenWidth, 56);

		animation.paint();
		animation.isExpired();
	}
}
