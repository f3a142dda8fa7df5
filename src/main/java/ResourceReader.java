import java.io.IOException;

/**
 * Reads a resource file res/<id>, or a saved record, from the front.
 */
final class ResourceReader extends DataReader {

	ResourceReader() {
	}

	ResourceReader(byte[] record) {
		data = record;
	}

	/**
	 * A missing file reads as empty.
	 */
	void open(int id) {
		try {
			data = Resources.readAll("/res/" + id);
		} catch (IOException e) {
			e.printStackTrace();
			data = new byte[0];
		}
		pos = 0;
	}

	int readCount() {
		return data[pos++] & 0xFF;
	}

	byte readByte() {
		return data[pos++];
	}

	short readShort() {
		short value = (short) Memory.readShort(data, pos);
		pos += 2;
		return value;
	}

	boolean readBoolean() {
		return data[pos++] != 0;
	}

	void read(byte[] to, int offset, int length) {
		System.arraycopy(data, pos, to, offset, length);
		pos += length;
	}

	/**
	 * Bytes left to read.
	 */
	int size() {
		return data.length - pos;
	}

	void close() {
		data = null;
	}
}
