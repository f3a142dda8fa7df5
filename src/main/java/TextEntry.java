/**
 * A text that a script names; see ScriptVm.readString.
 */
final class TextEntry {

	final String text;

	TextEntry(String text) {
		this.text = text;
	}
}
