/**
 * Stand-in. The scenes' own command sets (the title, menu and map scenes of kinds 19, 20 and 21)
 * are the rest of the game and are not rebuilt here: a scene walks past each of its commands by
 * the VM's operand lengths and the script goes on.
 */
abstract class Scene {

	static Scene instance;

	/* the value that a script's init section last handed over */
	int lastEvent;

	/**
	 * Called with the opcode already read: steps back over it and walks the whole command.
	 */
	boolean handles(int command) {
		ScriptVm.instance.skip(-1);
		ScriptVm.instance.executeOp();
		return true;
	}

	/**
	 * Called with a 109's opcode and sub-command read: steps back over them and walks the whole
	 * 109.
	 */
	boolean dispatch(byte sub) {
		ScriptVm.instance.skip(-3);
		ScriptVm.instance.executeOp();
		return true;
	}

	void onEvent(int value) {
		lastEvent = value;
	}
}
