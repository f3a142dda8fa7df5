import java.util.Random;

final class Util {

	static final Random random = new Random();

	/**
	 * value moved by step, wrapping past either end of min..max: cycle(0, 4, 4, 1) is 0 and
	 * cycle(0, 4, 0, -1) is 4.
	 */
	static int cycle(int min, int max, int value, int step) {
		int span = max - min + 1;
		return min + ((value - min + step) % span + span) % span;
	}

	/**
	 * The slot of GameCanvas.images that holds the image of a code: codes below the cache size
	 * have the slot of their own number, and any other code has none (-1).
	 */
	static int imageIndex(int code) {
		if (code >= 0 && code < GameCanvas.images.length) {
			return code;
		}
		return -1;
	}
}
