/**
 * Where the story stands: phase 1 is its end, which starts the epilogue.
 */
final class GameFlow {

	static int phase;
	static int subPhase;

	/**
	 * Drops the code of blocks that a new script replaces, so it can be collected.
	 */
	static void releaseScripts(ScriptBlock[] blocks, int count) {
		for (int i = 0; i < count; i++) {
			blocks[i].code = null;
		}
	}
}
