/**
 * The game in play, from the title menu's new game or load to the end of its epilogue.
 */
final class Session {

	static final Session instance = new Session();

	/**
	 * Called when the epilogue is closed: the next game starts afresh from the title menu.
	 */
	void end() {
		GameFlow.phase = 0;
		ScriptVm.instance = null;
		Screen.current.switchTo(new AboutScreen());
	}
}
