import java.io.ByteArrayOutputStream;

/**
 * Writes big-endian numbers that DataReader reads back in the same widths.
 */
class DataWriter {

	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	final void writeInt(int value) {
		writeInt24(value >> 8);
		out.write(value);
	}

	final void writeInt24(int value) {
		out.write(value >> 16);
		out.write(value >> 8);
		out.write(value);
	}

	final byte[] toByteArray() {
		return out.toByteArray();
	}
}
