/**
 * The sound setting, kept in the record store "settings" as one byte (1 for on). Sound is on until
 * the player turns it off.
 */
final class Settings {

	static final Settings instance = new Settings();
	/* whether a kept setting was found at start */
	static boolean stored;

	boolean soundEnabled = true;

	/**
	 * Reads the kept setting and sets the canvas's volume from it; GameCanvas.instance is set by
	 * then. True when a setting was kept.
	 */
	static boolean read() {
		byte[] record = Resources.loadRecord("settings");
		if (record != null) {
			instance.soundEnabled = record[0] != 0;
		}
		GameCanvas.instance.soundVolume = instance.soundEnabled ? 2 : 0;
		return record != null;
	}

	static void write() {
		Resources.saveRecord("settings", new byte[]{(byte) (instance.soundEnabled ? 1 : 0)});
		stored = true;
	}
}
