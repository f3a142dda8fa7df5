/**
 * Reads big-endian numbers from a byte array, from the front.
 */
class DataReader {

	byte[] data;
	int pos;

	final int readInt() {
		int value = Memory.readInt(data, pos);
		pos += 4;
		return value;
	}

	/**
	 * A signed 24-bit number: -8388608 to 8388607.
	 */
	final int readInt24() {
		int value = (data[pos] << 16) | ((data[pos + 1] & 0xFF) << 8) | (data[pos + 2] & 0xFF);
		pos += 3;
		return value;
	}
}
