/**
 * Flags and counters shared by the loop, the screens and the script VM.
 */
final class AppState {

	/* set by hideNotify; the loop skips its work and only Select clears it */
	static boolean paused;
	/* reset at the top of every pass; a screen's render sets it again to keep its labels */
	static boolean hasSoftkeys;
	static char[] leftSoftkey;
	static char[] rightSoftkey;
	/* ticks since the last key press */
	static int idleTicks;
	/* milliseconds of play, by the nominal frame interval */
	static long playTime;
}
