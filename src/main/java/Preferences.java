/**
 * The speed level (0..4, for GameCanvas.setFrameRate) and the refresh mode (0..6, for setSequence),
 * kept in the record store "preferences" as two bytes in that order.
 */
final class Preferences {

	static final Preferences instance = new Preferences();
	/* the loaded preferences, which the options screen changes */
	static Preferences current;

	int speed = 2;
	int refreshMode = 0;

	static int speedLevel() {
		return current.speed;
	}

	void load() {
		byte[] record = Resources.loadRecord("preferences");
		if (record != null) {
			speed = record[0];
			refreshMode = record[1];
		}
		current = this;
	}

	void write() {
		Resources.saveRecord("preferences", new byte[]{(byte) speed, (byte) refreshMode});
	}
}
