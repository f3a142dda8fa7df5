/**
 * Writes what ResourceReader reads back: a byte, a boolean, a short, an int or bytes.
 */
final class ResourceWriter extends DataWriter {

	void write(byte value) {
		out.write(value);
	}

	void write(boolean value) {
		out.write(value ? 1 : 0);
	}

	/**
	 * A short: the low 16 bits, so that readShort reads it back. Shorts, pcs and counts come here.
	 */
	void write(int value) {
		out.write(value >> 8);
		out.write(value);
	}

	void write(byte[] bytes, int offset, int length) {
		out.write(bytes, offset, length);
	}
}
