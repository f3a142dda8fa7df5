import java.util.Vector;

/**
 * The overlays over the game: shown by scripts (109/7), drawn while ready, released once done.
 */
final class Overlays {

	static final Overlays instance = new Overlays();

	final Vector shown = new Vector();
	private final ReadyStateFilter readyFilter = new ReadyStateFilter();
	LoadingScreen loading;

	/**
	 * open shows a new loading overlay; otherwise the one shown may end once its animation is done.
	 */
	void show(int anim, boolean open) {
		if (open) {
			loading = new LoadingScreen(anim);
			shown.addElement(loading);
		} else {
			loading.finished = true;
		}
	}

	boolean isBlocking() {
		for (int i = 0; i < shown.size(); i++) {
			if (((Overlay) shown.elementAt(i)).blocking) {
				return true;
			}
		}
		return false;
	}

	void draw() {
		for (int i = 0; i < shown.size(); i++) {
			Overlay overlay = (Overlay) shown.elementAt(i);
			if (readyFilter.matches(overlay)) {
				overlay.draw();
			}
			if (overlay.isDone()) {
				overlay.release();
				shown.removeElementAt(i--);
			}
		}
	}
}
