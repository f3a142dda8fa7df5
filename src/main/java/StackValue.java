/**
 * An expression item: its value and, for an operand, the address it was read from, which an
 * assignment writes back to.
 */
final class StackValue {

	int operand;
	int value;

	void setValue(int value) {
		this.value = value;
	}
}
