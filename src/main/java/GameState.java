/**
 * What stops the script VM.
 */
final class GameState {

	/**
	 * A blocking overlay shows.
	 */
	static boolean isBlockedPrimary() {
		return Overlays.instance.isBlocking();
	}

	/**
	 * The game is paused.
	 */
	static boolean isBlockedSecondary() {
		return AppState.paused;
	}
}
