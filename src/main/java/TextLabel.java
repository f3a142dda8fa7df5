/**
 * A text that TextPainter draws.
 */
final class TextLabel {

	final String text;

	TextLabel(String text) {
		this.text = text;
	}
}
