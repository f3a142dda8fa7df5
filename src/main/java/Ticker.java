/**
 * Counts the loop's ticks; a screen resets it on entry.
 */
final class Ticker {

	static final Ticker instance = new Ticker();
	int count;
}
