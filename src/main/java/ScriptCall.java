/**
 * A saved frame of the script VM: where a call or a handler came from, with that run's locals.
 */
final class ScriptCall {

	byte mode;
	short scriptId;
	byte entryIndex;
	int pc;
	short entryCount;
	byte blockDepth;
	int localCount;
	int[] localValues;
	boolean paused;
}
