/**
 * Big-endian numbers in byte arrays, and the texts of a script's string table.
 */
final class Memory {

	static int readShort(byte[] data, int offset) {
		return (short) ((data[offset] << 8) | (data[offset + 1] & 0xFF));
	}

	static int readInt(byte[] data, int offset) {
		return (readShort(data, offset) << 16) | (readShort(data, offset + 2) & 0xFFFF);
	}

	static void writeShort(byte[] data, int offset, short value) {
		data[offset] = (byte) (value >> 8);
		data[offset + 1] = (byte) value;
	}

	static void writeInt(byte[] data, int offset, int value) {
		writeShort(data, offset, (short) (value >> 16));
		writeShort(data, offset + 2, (short) value);
	}

	/**
	 * The text from offset up to the next zero byte: a text id in ASCII digits, or empty.
	 */
	static TextEntry lookupText(byte[] data, int offset) {
		int end = offset;
		while (end < data.length && data[end] != 0) {
			end++;
		}
		return new TextEntry(new String(data, offset, end - offset));
	}
}
