import java.io.ByteArrayOutputStream;

/**
 * Test helper: builds the small scripts and data that tests hand to the game's readers.
 */
class Scripts {

	/* constants that tests put in the 16-bit globals, below shortCodeLimit (128) */
	static final int ONE = 48;
	static final int THREE = 50;
	static final int SEVEN = 52;
	static final int ZERO = 54;
	/* the first 32-bit global */
	static final int R = 128;
	/* marks an operator among an expression's items: OP + its number */
	static final int OP = 1 << 16;
	static final int NOT = OP + 2, MUL = OP + 3, DIV = OP + 4, ADD = OP + 5, SUB = OP + 6, MOD = OP + 7,
			EQ = OP + 8, GT = OP + 9, GE = OP + 10, LT = OP + 11, LE = OP + 12, NE = OP + 13, AND = OP + 14,
			OR = OP + 15, BAND = OP + 16, BOR = OP + 17, XOR = OP + 18, INV = OP + 19, SET = OP + 20;

	/**
	 * A new ScriptVm.instance, with the constants above.
	 */
	static ScriptVm newVm() {
		ScriptVm vm = ScriptVm.instance = new ScriptVm();
		vm.writeValue(ONE, 1);
		vm.writeValue(THREE, 3);
		vm.writeValue(SEVEN, 7);
		return vm;
	}

	/**
	 * Bytes from bytes (Integer) and byte arrays.
	 */
	static byte[] code(Object... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Object part : parts) {
			if (part instanceof byte[]) {
				out.write((byte[]) part, 0, ((byte[]) part).length);
			} else {
				out.write((Integer) part);
			}
		}
		return out.toByteArray();
	}

	static byte[] sh(int value) {
		return new byte[] {(byte) (value >> 8), (byte) value};
	}

	/**
	 * An expression: 6, its size, then its items in postfix: an address pushes its value, and OP + n
	 * applies operator n. Negative addresses are locals: -1 is the first.
	 */
	static byte[] expr(int... items) {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		for (int item : items) {
			if (item >= OP) {
				body.write(1);
				body.write(item - OP);
			} else {
				body.write(0);
				body.write(item >> 8);
				body.write(item);
			}
		}
		return code(6, sh(body.size()), body.toByteArray());
	}

	/**
	 * The block { target = value; }.
	 */
	static byte[] set(int target, int value) {
		return code(4, expr(target, value, SET), 5);
	}

	/**
	 * Writes script res/<id>: its blocks, each of scene kind 20 with its main section at 0, and no
	 * string table.
	 */
	static void write(int id, byte[]... blocks) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(blocks.length);
		for (byte[] block : blocks) {
			// The VM drops a move onto a block's end, so a byte follows the last instruction.
			out.write(code(20, sh(-1), sh(0), sh(-1), sh(-1), sh(1), sh(block.length + 1), block, 0));
		}
		out.write(sh(0));
		Phone.resource(id, out.toByteArray());
	}

	/**
	 * Writes script res/1 and runs its block 0 to the end, as StartGameScreen steps it.
	 */
	static void run(ScriptVm vm, byte[]... blocks) throws Exception {
		write(1, blocks);
		vm.callScript(1, 0);
		while (vm.paused) {
			vm.step();
		}
	}
}
