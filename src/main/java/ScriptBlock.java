/**
 * One block of a script file, its code and a read position. A script file res/<id> holds a count of
 * blocks (byte), the blocks, then its string table: a length (short) and texts, each a text id in
 * ASCII digits ended by a zero byte. A block holds sceneKind (byte); initPc, mainPc, exitPc,
 * switchId and entryCount (shorts, -1 for none); the code's length (short) and its bytes.
 */
final class ScriptBlock {

	static final class Header {
		short initPc;
		short mainPc;
		short exitPc;
		short switchId;
		short entryCount;
	}

	final Header header = new Header();
	int sceneKind;
	byte[] code;
	int length;
	int pc;

	void load(ResourceReader reader) {
		sceneKind = reader.readByte();
		header.initPc = reader.readShort();
		header.mainPc = reader.readShort();
		header.exitPc = reader.readShort();
		header.switchId = reader.readShort();
		header.entryCount = reader.readShort();
		length = reader.readShort();
		code = new byte[length];
		reader.read(code, 0, length);
	}

	int peekByte() {
		return code[pc];
	}

	/**
	 * Despite the name it moves past the short: every operand read counts on that.
	 */
	int peekShort() {
		int value = Memory.readShort(code, pc);
		pc += 2;
		return value;
	}

	/**
	 * False for -1, which a header uses for a missing section.
	 */
	boolean seek(int to) {
		if (to == -1) {
			return false;
		}
		pc = to;
		return true;
	}
}
