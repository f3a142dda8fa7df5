/**
 * Interprets script bytecode held in blocks loaded from resources. The byte array `code` serves as
 * global variable memory, each call has its own locals array, and a stack of saved call frames
 * sits beside them. callScript discards all frames and starts a script through its init and main
 * sections. step then runs instructions until one returns false, and waitFrame lets a section span
 * several steps. Blocks nest through blockDepth, and closing the outermost block or returning pops
 * the caller frame. Expressions are evaluated in postfix form through readValue and writeValue,
 * and save and load write and read the same fields in the same order.
 */
public final class ScriptVm extends SaveableBase
{
	static ScriptVm instance;
	boolean paused;
	/**
	 * Saved caller frames: pushFrame adds one before entering another function or section, and
	 * popFrame restores the latest one when a block ends or returns.
	 */
	private ScriptStack callStack;
	/**
	 * Global variable memory rather than instructions: readValue and writeValue address into it,
	 * and save and load copy it whole.
	 */
	private byte[] code;
	private int codeLength;
	byte[] stringData;
	private int stringDataLength;
	private ScriptBlock[] scripts;
	private int scriptCount;
	/**
	 * Each register holds an address into memory or locals, bound by instruction 110; getRegister
	 * and setRegister read and write through that address.
	 */
	private int[] registers;
	private int registerCount;
	short scriptId;
	private byte entryIndex;
	/**
	 * Count of open blocks, raised by 4 and lowered by 5; when it falls back to 0 the current
	 * frame is popped.
	 */
	private byte blockDepth;
	private byte mode;
	/**
	 * Result of the last return expression, command or function call; instruction 81 loads it from
	 * an address and 82 stores it to one.
	 */
	int lastResult;
	private int[] localValues;
	private int localCount;
	ScriptBlock currentBlock;
	boolean hasPending;
	/**
	 * True while waitFrame has stopped part-way through a section, so the next step resumes there;
	 * waitCount counts those stops.
	 */
	boolean waiting;
	private int waitCount;
	/**
	 * Addresses below this hold 16-bit values and those from it up to the end of code hold 32-bit
	 * values; it is read from the first short of the code resource.
	 */
	private int shortCodeLimit;
	/**
	 * Operand byte length per opcode, used by executeOp to step over operations and by
	 * evaluateExpression to charge command bytes; a negative entry means executeOp moves no
	 * further than the opcode byte.
	 */
	private byte[] opcodeLengths;
	
	public ScriptVm()
	{
		byte[] lengths = new byte[151];
		lengths[0] = -2;
		lengths[1] = -2;
		lengths[2] = -9;
		lengths[3] = -3;
		lengths[4] = -2;
		lengths[5] = -2;
		lengths[6] = -2;
		lengths[7] = -2;
		lengths[8] = -2;
		lengths[9] = -2;
		lengths[10] = -2;
		lengths[11] = -2;
		lengths[12] = -2;
		lengths[13] = -2;
		lengths[14] = -2;
		lengths[15] = -1;
		lengths[16] = 12;
		lengths[17] = -2;
		lengths[18] = -1;
		lengths[19] = -9;
		lengths[20] = -9;
		lengths[21] = -9;
		lengths[22] = -9;
		lengths[23] = -9;
		lengths[24] = -9;
		lengths[25] = -9;
		lengths[26] = -9;
		lengths[27] = -9;
		lengths[28] = -9;
		lengths[29] = -9;
		lengths[30] = -9;
		lengths[31] = -9;
		lengths[32] = -9;
		lengths[33] = -9;
		lengths[34] = -9;
		lengths[35] = -9;
		lengths[36] = -9;
		lengths[37] = -9;
		lengths[38] = -9;
		lengths[39] = 4;
		lengths[40] = 10;
		lengths[41] = 2;
		lengths[42] = 4;
		lengths[43] = 6;
		lengths[44] = 4;
		lengths[45] = 4;
		lengths[46] = 4;
		lengths[47] = 6;
		lengths[48] = 4;
		lengths[49] = 6;
		lengths[50] = 8;
		lengths[51] = 2;
		lengths[52] = 4;
		lengths[53] = 6;
		lengths[54] = 6;
		lengths[55] = 2;
		lengths[56] = 2;
		lengths[57] = 12;
		lengths[58] = 6;
		lengths[59] = 4;
		lengths[60] = 2;
		lengths[61] = 2;
		lengths[62] = 2;
		lengths[63] = 2;
		lengths[81] = 2;
		lengths[82] = 2;
		lengths[83] = 2;
		lengths[84] = 2;
		lengths[85] = 2;
		lengths[86] = 4;
		lengths[87] = 2;
		lengths[88] = 4;
		lengths[89] = 2;
		lengths[90] = 4;
		lengths[91] = 2;
		lengths[92] = 4;
		lengths[93] = 5;
		lengths[94] = 2;
		lengths[95] = 2;
		lengths[97] = 6;
		lengths[98] = 8;
		lengths[99] = 2;
		lengths[101] = 12;
		lengths[102] = 6;
		lengths[104] = 20;
		lengths[105] = 2;
		lengths[106] = 2;
		lengths[109] = 12;
		lengths[110] = 4;
		lengths[111] = 8;
		lengths[112] = 12;
		lengths[114] = 6;
		lengths[115] = 6;
		lengths[116] = 4;
		lengths[117] = 4;
		lengths[118] = 2;
		lengths[119] = 2;
		lengths[120] = 4;
		lengths[122] = 2;
		lengths[123] = 10;
		lengths[124] = 6;
		lengths[127] = 6;
		lengths[131] = 2;
		lengths[132] = 2;
		lengths[133] = 6;
		lengths[134] = 6;
		lengths[135] = 4;
		lengths[136] = 4;
		lengths[137] = 2;
		lengths[138] = 2;
		lengths[139] = 2;
		lengths[140] = 4;
		lengths[141] = 4;
		lengths[142] = 2;
		lengths[144] = -1;
		lengths[145] = -1;
		lengths[146] = -1;
		lengths[147] = -1;
		lengths[148] = -1;
		lengths[149] = 2;
		lengths[150] = -1;
		this.opcodeLengths = lengths;
		this.finished = false;
		this.scriptId = -1;
		this.hasPending = false;
		this.callStack = new ScriptStack();
		this.localValues = null;
		this.localCount = 0;
		this.registerCount = 40;
		this.registers = new int[this.registerCount];
		this.scripts = null;
		this.code = null;
		this.stringData = null;
		// reset must come after the field setup because it empties callStack and fills code and
		// shortCodeLimit.
		this.reset();
	}

	final void reset() {
		this.currentBlock = null;
		// Each popped frame's locals reference is cleared before the stack is emptied.
		while (this.callStack.size() > 0) {
			final ScriptCall call = (ScriptCall)this.callStack.pop();
			call.localValues = null;
		}
		this.callStack.clear();
		final ResourceReader reader = new ResourceReader();
		reader.open(9999);
		// The first short is the boundary between 16-bit and 32-bit variables, and the remaining
		// data, sized by reader.size(), becomes the variable memory.
		this.shortCodeLimit = reader.readShort();
		this.code = null;
		this.code = new byte[this.codeLength = reader.size()];
		reader.read(this.code, 0, this.codeLength);
		reader.close();
	}

	/**
	 * Field order must match load exactly: current position and locals, each saved frame by index,
	 * the pending flag, all registers, mode, lastResult and then the whole variable memory.
	 */
	final void save(final ResourceWriter writer) {
		super.save(writer);
		writer.write(this.scriptId);
		writer.write(this.entryIndex);
		writer.write(this.waiting);
		writer.writeInt(this.blockDepth);
		writer.write(this.paused);
		// currentBlock must already be set, so a script has to have been loaded before saving.
		writer.write(this.currentBlock.pc);
		writer.write((byte)this.localCount);
		for (int i = 0; i < this.localCount; ++i) {
			writer.writeInt(this.localValues[i]);
		}
		writer.write(this.callStack.size());
		for (int i = 0; i < this.callStack.size(); ++i) {
			final ScriptCall call = (ScriptCall)this.callStack.get(i);
			writer.write(call.mode);
			writer.write(call.scriptId);
			writer.write(call.entryIndex);
			writer.write(call.pc);
			writer.write(call.entryCount);
			writer.write(call.blockDepth);
			writer.write((byte)call.localCount);
			for (int j = 0; j < call.localCount; ++j) {
				writer.writeInt(call.localValues[j]);
			}
			writer.write(call.paused);
		}
		writer.write(this.hasPending);
		for (int i = 0; i < this.registerCount; ++i) {
			writer.writeInt(this.registers[i]);
		}
		writer.write(this.mode);
		writer.writeInt(this.lastResult);
		writer.writeInt(this.codeLength);
		writer.write(this.code, 0, this.codeLength);
	}


	/**
	 * Returns the value at the address stored in the register, not the address itself.
	 */
	final int getRegister(final int i) {
		return this.readValue(this.registers[i]);
	}

	final void setRegister(final int i, final int n) {
		this.writeValue(this.registers[i], n);
	}

	// Negative addresses (and those past the code) refer to the current call's locals.
	final int readValue(final int n) {
		if (n < 0 || this.code.length <= n) {
			// An address past the code has 65536 subtracted, so with a shorter code array 65535
			// reads local 0 and 65534 reads local 1; a negative address -n reads local n-1, so -3
			// reads local 2.
			final int n2 = n - ((this.code.length > n) ? 0 : 65536);
			return this.localValues[-n2 - 1];
		}
		// The same memory mixes widths: shorts below shortCodeLimit and ints above it.
		if (n < this.shortCodeLimit) {
			return Memory.readShort(this.code, n);
		}
		return Memory.readInt(this.code, n);
	}

	/**
	 * Locals are addressed as in readValue. Values below shortCodeLimit are truncated to 16 bits,
	 * so 70000 is stored as 4464.
	 */
	final void writeValue(final int n, final int n2) {
		if (n < 0 || this.code.length <= n) {
			// Uses the same local mapping as readValue: -1 and, past the code, 65535 both write
			// local 0.
			this.localValues[-(n - ((this.code.length > n) ? 0 : 65536)) - 1] = n2;
			return;
		}
		if (n < this.shortCodeLimit) {
			Memory.writeShort(this.code, n, (short) n2);
			return;
		}
		Memory.writeInt(this.code, n, n2);
	}

	final boolean canRun() {
		// Running is allowed only while neither the global primary block nor this VM's pause flag
		// is set.
		return !GameState.isBlockedPrimary() && !this.paused;
	}

	final boolean isDone() {
		return false;
	}

	/**
	 * Moves the pc by n, which may be negative to step back. It does nothing while GameState is
	 * blocked, or when the target would reach the block length, so a move to or past the end is
	 * dropped.
	 */
	final void skip(final int n) {
		if (GameState.isBlockedPrimary()) {
			return;
		}
		if (this.currentBlock.pc + n < this.currentBlock.length) {
			this.currentBlock.pc += n;
		}
	}

	/**
	 * Returns the byte at pc and advances by one, with no blocked or end check, unlike skip.
	 */
	final int readByte() {
		final int peekByte = this.currentBlock.peekByte();
		++this.currentBlock.pc;
		return peekByte;
	}

	final int readInt() {
		// Reads the operand at pc as an address and returns the value stored there.
		return ScriptVm.instance.readValue(this.currentBlock.peekShort());
	}

	final TextEntry readString() {
		final int offset = this.currentBlock.peekShort();
		final ScriptVm vm = ScriptVm.instance;
		final TextEntry entry = Memory.lookupText(vm.stringData, offset);
		if (entry.text.length() <= 0) {
			return entry;
		}
		// a non-empty entry holds a numeric text id
		return new TextEntry(GameCanvas.getString(Integer.parseInt(entry.text)));
	}

	/**
	 * Steps over one operation without acting on it, recursing into compound forms;
	 * executeInstruction's switch and conditional handlers use it to pass over bodies and
	 * unmatched cases.
	 */
	final void executeOp() {
		final int opcode = this.readByte();
		switch (opcode) {
		default: {
			// A negative length leaves the pc just after the opcode byte; otherwise that many
			// operand bytes are skipped.
			final int opLen = this.opLen(opcode);
			if (opLen >= 0) {
				this.skip(opLen);
				return;
			}
			return;
		}
		// These carry no operands of their own, so the following operation is stepped over in
		// their place.
		case 1:
		case 18: {
			this.executeOp();
			return;
		}
		case 17: {
			this.skip(2);
			this.executeOp();
			return;
		}
		// Two consecutive operations are passed over.
		case 11: {
			this.executeOp();
			this.executeOp();
			return;
		}
		// Passes one operation, then more for as long as each is followed by a 1 byte; the byte
		// that ends the chain is stepped back over so the caller reads it next.
		case 0: {
			this.executeOp();
			while (true) {
				this.executeOp();
				if (this.readByte() != 1) {
					break;
				}
			}
			this.skip(-1);
			return;
		}
		// Moves by a short offset read from the block, passing over the body in one move.
		case 6: {
			this.skip(currentBlock.peekShort());
			return;
		}
		// Passes operations until the 5 byte, which is then consumed.
		case 4: {
			while (5 != this.currentBlock.peekByte()) {
				this.executeOp();
			}
			this.readByte();
		}
		}
	}

        
        
	/**
	 * Starts a script from scratch. All saved frames are discarded and the old block's switch
	 * section runs. The new script's scene is then created, its init section is scanned and
	 * finally its main section is entered.
	 */
	final void callScript(final int scriptID, final int functionID) {
		if (GameState.isBlockedPrimary()) {
			return;
		}
		this.blockDepth = 0;

		
		while (this.callStack.size() > 0) {
			final ScriptCall call = (ScriptCall)this.callStack.pop();
			call.localValues = null;
		}
		this.callStack.clear();
		// Must run before loadScript, since it seeks within the old currentBlock using that
		// block's switchId.
		this.clearFrames();
		this.loadScript(scriptID, functionID);
		this.initModule();
		if (this.currentBlock.header.initPc != -1) {
			this.currentBlock.seek(this.currentBlock.header.initPc);
			// The byte at initPc is consumed before scanning. Each 3 byte then passes one operand
			// value to Scene.instance.onEvent, other bytes are ignored, and a 5 byte ends the
			// section.
			this.readByte();
			int n;
			do {
				n = this.readByte();
				switch (n) {
				case 3: {
					Scene.instance.onEvent(this.readInt());
					break;
				}
				}
			}
			while (n != 5);
		}
		// paused is set before entering main so that a nested switchTo pushes this frame rather
		// than replacing it.
		this.paused = true;
		if (this.currentBlock.seek(this.currentBlock.header.mainPc)) {
			this.runUntilWait();
		}
	}
	
	private int opLen(int i) {
		return opcodeLengths[(i)];
	}
	
	/**
	 * Enters the current block's exit section the same way callScript enters main.
	 */
	final void resumeNext() {
		this.paused = true;
		if (this.currentBlock.seek(this.currentBlock.header.exitPc)) {
			this.runUntilWait();
		}
	}
	
	/**
	 * Runs the outgoing block's switch section; nothing happens before the first script is loaded.
	 */
	private void clearFrames() {
		if (this.currentBlock != null) {
			this.switchTo(this.currentBlock.header.switchId);
		}
	}
	
	/**
	 * A pc of -1 means there is no section. When already paused, the interrupted position is
	 * pushed first so the section's end can return to it; the result is true on every path.
	 */
	final boolean switchTo(final short n) {
		if (n == -1) {
			return true;
		}
		if (this.paused) {
			this.pushFrame();
			this.blockDepth = 0;
		}
		this.paused = true;
		this.currentBlock.seek(n);
		this.runUntilWait();
		return true;
	}
	
	/**
	 * Reads the target script, block index, entry pc and argument count. Each argument is
	 * evaluated while still in the caller's context, before the script switch. The caller is then
	 * pushed and the function is entered with the arguments as locals 0 onward.
	 */
	private int callFunction() {
		if (GameState.isBlockedPrimary()) {
			return 0;
		}
		this.skip(1);
		final int scriptID = this.currentBlock.peekShort();
		final int functionID = this.readByte();
		final int entryFunction = this.readByte();
		final int argCount = this.readByte();
		// With zero arguments the callee runs with localValues null and localCount 0.
		int[] values = null;
		if (argCount > 0) {
			values = new int[argCount];
		}
		for (int i = 0; i < argCount; ++i) {
			values[i] = this.readInt();
		}
		this.pushFrame();
		this.loadScript(scriptID, functionID);
		this.currentBlock.seek(entryFunction);
		this.localCount = argCount;
		this.localValues = values;
		this.blockDepth = 0;
		this.runUntilWait();
		// size of the call instruction in bytes
		return (argCount << 1) + 5;
	}
	
	/**
	 * Snapshots the running frame, keeping the locals array reference itself, so popFrame can
	 * resume at the same pc, depth and mode; it does nothing before any block is loaded.
	 */
	private void pushFrame() {
		if (this.currentBlock == null) {
			return;
		}
		final ScriptCall call = new ScriptCall();
		call.mode = this.mode;
		call.scriptId = this.scriptId;
		call.entryIndex = this.entryIndex;
		call.pc = this.currentBlock.pc;
		call.entryCount = this.currentBlock.header.entryCount;
		call.blockDepth = this.blockDepth;
		call.localCount = this.localCount;
		call.localValues = this.localValues;
		call.paused = this.paused;
		this.callStack.push(call);
	}
	
	/**
	 * Works like callFunction but takes the locals from the caller and forces paused on before
	 * running.
	 */
	final void restoreFrame(final short scriptID, final int funID, final int entryFunction, final int[] localValues, final int localCount) {
		this.pushFrame();
		this.loadScript(scriptID, funID);
		this.currentBlock.seek(entryFunction);
		this.localCount = localCount;
		this.localValues = localValues;
		this.blockDepth = 0;
		this.paused = true;
		this.runUntilWait();
	}
	
	/**
	 * An empty stack ends execution: paused is cleared and false returned, which stops step's
	 * loop. Otherwise the saved frame is reloaded, and loadScript reuses the script data if the id
	 * still matches. The frame's paused flag becomes the result.
	 */
	private boolean popFrame() {
		if (this.callStack.isEmpty()) {
			this.paused = false;
			this.blockDepth = 0;
			return false;
		}
		final ScriptCall call = (ScriptCall)this.callStack.pop();
		this.loadScript(call.scriptId, call.entryIndex);
		this.currentBlock.seek(call.pc);
		this.blockDepth = call.blockDepth;
		this.mode = call.mode;
		this.localCount = call.localCount;
		this.localValues = null;
		this.localValues = call.localValues;
		this.paused = call.paused;
		return this.paused;
	}
	
	/**
	 * Scans forward without executing until a section boundary. A 4 byte is stepped back over so
	 * step opens it as a block. A 15 byte records the next byte as mode, then consumes one more
	 * byte, and another after it when that byte was 0.
	 */
	final void runUntilWait() {
		// Only the secondary block flag is checked here, unlike skip and callScript.
		if (GameState.isBlockedSecondary()) {
			return;
		}
		while (true) {
			switch (this.readByte()) {
			case 4: {
				this.skip(-1);
				return;
			}
			case 15: {
				this.mode = (byte)this.readByte();
				if (this.readByte() == 0) {
					this.readByte();
				}
				return;
			}
			default: {
				continue;
			}
			}
		}
	}

	/**
	 * Reloads blocks and string data only when the script id changes, so calls within one script
	 * keep its data; the wait state, block depth and selected block are reset on every call.
	 */
	private void loadScript(final int scriptID, final int functionID) {
		System.out.println("Script.load() _s scriptID : "+scriptID);
		this.waiting = false;
		this.waitCount = 0;
		if (this.scriptId != scriptID) {
			this.scriptId = (short)scriptID;
			final ResourceReader reader = new ResourceReader();
			reader.open(scriptID);
			if (this.scripts != null) {
				// The previous block set is released before the new one is allocated.
				GameFlow.releaseScripts(this.scripts, this.scriptCount);
				this.scripts = null;
				System.gc();
			}
			this.scripts = new ScriptBlock[this.scriptCount = reader.readCount()];
			for (int i = 0; i < this.scriptCount; ++i) {
				this.scripts[i] = new ScriptBlock();
				this.scripts[i].load(reader);
			}
			this.stringDataLength = reader.readShort();
			this.stringData = null;
			// A zero-length string table still gets a one-byte array, so stringData is non-null
			// after any reload.
			if (this.stringDataLength > 0) {
				this.stringData = new byte[this.stringDataLength];
			}
			else {
				this.stringData = new byte[1];
			}
			reader.read(this.stringData, 0, this.stringDataLength);
			reader.close();
		}
		this.blockDepth = 0;
		this.currentBlock = this.scripts[this.entryIndex = (byte)functionID];
	}
	
	/**
	 * Creates TitleScene, MenuScene or MapScene for sceneKind 19, 20 or 21; any other kind passes
	 * null to setScene.
	 */
	private void initModule() {
		Scene core = null;
		switch (this.currentBlock.sceneKind) {
		case 19: {
			core = new TitleScene();
			break;
		}
		case 20: {
			core = new MenuScene();
			break;
		}
		case 21:
			core = new MapScene();
		}
		Engine.scenes.setScene(core);
	}
	
	/**
	 * Evaluates a postfix expression. A leading byte is skipped, then a short gives the body
	 * length in bytes, and items are consumed until that budget reaches zero; the top of the stack
	 * is the result. For a+b the budget is 8: two 3-byte operands bring it to 2 and the 2-byte
	 * operator brings it to 0.
	 */
	private int evaluateExpression() {
		final ScriptStack scriptStack = new ScriptStack();
		this.readByte();
		final int peekShort = this.currentBlock.peekShort();
		int first = peekShort;
		do {
			final int op = this.readByte();
			--first;
			switch (op) {
			// An operand is two address bytes; both the value and its address are kept so an
			// assignment can write back.
			case 0: {
				first -= 2;
				final StackValue stackValue = new StackValue();
				stackValue.operand = this.currentBlock.peekShort();
				stackValue.value = ScriptVm.instance.readValue(stackValue.operand);
				scriptStack.push(stackValue);
				break;
			}
			case 1: {
				// An operator is one byte. 19 (bitwise not) and 2 (logical not) take one operand;
				// the rest pop the left operand second.
				--first;
				final int operator = this.readByte();
				final int value = ((StackValue)scriptStack.pop()).value;
				int n;
				switch (operator) {
				case 19: {
					n = ~value;
					break;
				}
				case 2: {
					n = ((value == 0) ? 1 : 0);
					break;
				}
				default: {
					final StackValue left = (StackValue)scriptStack.pop();
					n = left.value;
					// Comparisons and 14, 15 yield 1 or 0; 4 and 7 with a zero right operand throw
					// ArithmeticException.
					switch (operator) {
					case 13: {
						int n4 = 0;
						if (n != value) {
							n4 = 1;
						}
						n = n4;
						break;
					}
					case 8: {
						int n5 = 0;
						if (n == value) {
							n5 = 1;
						}
						n = n5;
						break;
					}
					case 9: {
						int n6 = 0;
						if (n > value) {
							n6 = 1;
						}
						n = n6;
						break;
					}
					case 10: {
						int n7 = 0;
						if (n >= value) {
							n7 = 1;
						}
						n = n7;
						break;
					}
					case 11: {
						int n8 = 0;
						if (n < value) {
							n8 = 1;
						}
						n = n8;
						break;
					}
					case 12: {
						int n9 = 0;
						if (n <= value) {
							n9 = 1;
						}
						n = n9;
						break;
					}
					case 7: {
						n %= value;
						break;
					}
					case 6: {
						n -= value;
						break;
					}
					case 5: {
						n += value;
						break;
					}
					case 4: {
						n /= value;
						break;
					}
					case 3: {
						n *= value;
						break;
					}
					case 14: {
						int n10 = 0;
						if (n != 0) {
							if (value != 0) {
								n10 = 1;
							}
						}
						n = n10;
						break;
					}
					case 15: {
						int n11 = 0;
						if (n != 0) {
							n11 = 1;
						}
						else {
							if (value != 0) {
								n11 = 1;
							}
						}
						n = n11;
						break;
					}
					case 16: {
						n &= value;
						break;
					}
					case 17: {
						n |= value;
						break;
					}
					case 18: {
						n ^= value;
						break;
					}
					// Assignment stores the right value at the left operand's address and leaves
					// that value as the result.
					case 20: {
						this.writeValue(left.operand, value);
						n = value;
						break;
					}
					}
					break;
				}
				}
				final StackValue s = new StackValue();
				s.setValue(n);
				scriptStack.push(s);
				break;
			}
			// A command is charged its table length plus the command byte, on top of the item
			// byte; the command's lastResult is pushed.
			case 2: {
				final int command = this.readByte();
				first -= this.opLen(command) + 1;
				this.executeCommand(command);
				final StackValue s = new StackValue();
				s.setValue(this.lastResult);
				scriptStack.push(s);
				break;
			}
			// The call size from callFunction plus one is charged to the budget, and the callee's
			// lastResult is pushed.
			case 3: {
				first -= this.callFunction() + 1;
				final StackValue s = new StackValue();
				s.setValue(this.lastResult);
				scriptStack.push(s);
				break;
			}
			}
		} while (first > 0);
		return ((StackValue)scriptStack.pop()).value;
	}
	
	/**
	 * Dialog commands take their operands straight from the block; any other command goes to the
	 * active scene, whose answer tells step whether to keep going.
	 */
	private boolean executeCommand(final int n) {
		boolean b = false;
		switch (n) {
		case 111: {
			Dialogs.show(this.readInt(), this.readString(), this.readInt(), this.readString());
			b = true;
			break;
		}
		case 112: {
			Dialogs.show(this.currentBlock.peekShort(), this.readInt(), this.readInt(), this.readInt(), this.readInt(), this.readString());
			b = true;
			break;
		}
		default: {
			b = Scene.instance.handles(n);
			break;
		}
		}
		return b;
	}
	
	/**
	 * Runs instructions until one with opcode 122 executes, which counts a stop and returns with
	 * waiting still set, or until a 5 opcode closes the section and clears waiting; step calls
	 * back in while waiting is true.
	 */
	private void waitFrame() {
		if (!this.waiting) {
			this.waiting = true;
			this.waitCount = 0;
		}
		while (true) {
			// The opcode is read before executing because executing advances the pc.
			final int peekByte = this.currentBlock.peekByte();
			this.executeInstruction();
			if (peekByte == 122) {
				++this.waitCount;
				return;
			}
			if (peekByte == 5) {
				break;
			}
		}
		this.waiting = false;
	}
	
	/**
	 * While waiting, one more waitFrame slice runs and false is returned; otherwise instructions
	 * run until one returns false.
	 */
	final boolean step() {
		if (this.waiting) {
			this.waitFrame();
			return false;
		}
		while (this.executeInstruction()) {}
		return true;
	}



	private boolean executeInstruction() {
		// For one fixed script id in GameFlow phase 2, the pc skips 321 bytes forward and the
		// phase moves to 3, so this happens once per phase.
		if(scriptId == 9400 && GameFlow.phase == 2){
			this.skip(321);
			GameFlow.phase = 3;
			return true;
		}
		final int opcode = this.currentBlock.peekByte();
		switch (opcode) {
		// Unlisted opcodes are commands: the opcode byte is consumed and the command's result
		// decides whether the loop continues.
		default: {
			this.skip(1);
			return this.executeCommand(opcode);
		}
		// These are passed over by executeOp, which reads the opcode itself.
		case 1:
		case 17:
		case 18: {
			this.executeOp();
			return true;
		}
		// When the depth falls back to 0 the frame is finished and the caller is restored.
		case 5: {
			this.skip(1);
			--this.blockDepth;
			if (this.blockDepth == 0) {
				return this.popFrame();
			}
			return true;
		}
		case 4: {
			this.skip(1);
			++this.blockDepth;
			return true;
		}
		case 6: {
			this.evaluateExpression();
			return true;
		}
		// An optional expression, introduced by 6, sets lastResult before the caller frame is
		// restored.
		case 3: {
			this.skip(1);
			if (this.currentBlock.peekByte() == 6) {
				this.lastResult = this.evaluateExpression();
			}
			return this.popFrame();
		}
		// After the selector and one more byte, case markers are read in turn. A 5 is stepped back
		// over so the normal block-end path handles it. An 18, or a case value equal to the
		// selector, stops there so that body runs next; any other case's body is stepped over.
		case 11: {
			this.skip(1);
			final int evaluateExpression = this.evaluateExpression();
			this.readByte();
			++this.blockDepth;
			while (true) {
				final int readByte = this.readByte();
				if (readByte == 5) {
					this.skip(-1);
					break;
				}

				if (readByte == 18 || evaluateExpression == this.readInt()) {
					break;
				}
				this.executeOp();
			}
			return true;
		}
		// While a condition evaluates to 0 its body is stepped over, and a following 1 then 0 pair
		// introduces the next condition. The first non-zero condition leaves the pc at its body;
		// otherwise one byte is stepped back.
		case 0: {
			this.skip(1);
			while (this.evaluateExpression() == 0) {
				this.executeOp();
				if (this.readByte() == 1 && this.readByte() == 0) {
					continue;
				}
				this.skip(-1);
				break;
			}
			return true;
		}
		// Sets the pending flag and zeroes the value at the address held in register 12.
		case 78: {
			this.skip(1);
			this.hasPending = true;
			this.setRegister(12, 0);
			return true;
		}
		case 79: {
			this.skip(1);
			this.hasPending = false;
			return true;
		}
		// Starts a wait; returning false ends this step.
		case 80: {
			this.skip(1);
			this.waitFrame();
			return false;
		}
		// Jumps to another script and block. One fixed script id instead sets GameFlow to phase 1,
		// forces sceneKind 19, drops all frames and recreates the scene without loading that
		// script, ending the step.
		case 90:
		case 92:
		{
			this.skip(1);
			final int script = this.currentBlock.peekShort();
			final int functionID = this.currentBlock.peekShort();
			if(script == 9446){
				scriptId = (short) script;
				GameFlow.phase = 1;
				GameFlow.subPhase = 0;
				currentBlock.sceneKind = 19;
				blockDepth = 0;
				while (this.callStack.size() > 0) {
					ScriptCall call = (ScriptCall)this.callStack.pop();
					call.localValues = null;
				}
				this.callStack.clear();
				this.clearFrames();
				this.initModule();
				return false;
			}
			this.callScript(script, functionID);
			return true;
		}
		case 81: {
			this.skip(1);
			this.lastResult = this.readInt();
			return true;
		}
		case 82: {
			this.skip(1);
			this.writeValue(this.currentBlock.peekShort(), this.lastResult);
			return true;
		}
		case 93: {
			this.callFunction();
			return true;
		}
		// Subcommand from an operand: 6 plays an effect and 7 shows an overlay, each reading two
		// values and skipping 6 bytes; other values go to Scene.instance.dispatch as a byte.
		case 109: {
			this.skip(1);
			final int arg = this.readInt();
			switch (arg) {
			case 6: {
				final int id = this.readInt();
				final int ticks = this.readInt();
				this.skip(6);
				Effects.instance.play(id, ticks);
				return true;
			}
			case 7: {
				final int anim = this.readInt();
				final boolean open = this.readInt() > 0;
				this.skip(6);
				Overlays.instance.show(anim, open);
				return true;
			}
			default: {
				return Scene.instance.dispatch((byte) arg);
			}
			}
		}
		// Binds register k to address j, then seeds that address with the matching system value.
		// For example, k = 6 stores GameCanvas.screenWidth at j, and k = 13 or 15 stores 0; other
		// k values only bind.
		case 110: {
			this.skip(1);
			final int k = this.readInt();
			final int j = this.currentBlock.peekShort();
			this.registers[k] = j;
			switch (k) {
			case 14: {
				writeValue(j, Settings.instance.soundEnabled ? 1 : 0);
				break;
			}
			case 6: {
				writeValue(j, GameCanvas.screenWidth);
				break;
			}
			case 7: {
				writeValue(j, GameCanvas.screenHeight);
				break;
			}
			case 8: {
				writeValue(j, GameCanvas.centerX);
				break;
			}
			case 9: {
				writeValue(j, GameCanvas.centerY);
				break;
			}
			case 13: {
				writeValue(j, 0);
				break;
			}
			case 15: {
				writeValue(j, 0);
				break;
			}
			}
			return true;
		}
		}
	}
	
	/**
	 * Reads fields in the order save wrote them; loadScript must run before the pc is restored
	 * because it replaces currentBlock.
	 */
	final void load(final ResourceReader reader) {
		super.load(reader);
		final short t = reader.readShort();
		this.entryIndex = reader.readByte();
		this.loadScript(t, this.entryIndex);
		this.waiting = reader.readBoolean();
		this.blockDepth = (byte)reader.readInt();
		this.paused = reader.readBoolean();
		this.currentBlock.pc = reader.readShort();
		this.localCount = reader.readByte();
		if (this.localCount > 0) {
			this.localValues = new int[this.localCount];
		}
		else {
			this.localValues = null;
		}
		for (int i = 0; i < this.localCount; ++i) {
			this.localValues[i] = reader.readInt();
		}
		final short n = reader.readShort();
		// Saved frames are pushed back in the order they were read.
		this.callStack.clearAll();
		for (int j = 0; j < n; ++j) {
			final ScriptCall call = new ScriptCall();
			call.mode = reader.readByte();
			call.scriptId = reader.readShort();
			call.entryIndex = reader.readByte();
			call.pc = reader.readShort();
			call.entryCount = reader.readShort();
			call.blockDepth = reader.readByte();
			call.localCount = reader.readByte();
			call.localValues = new int[call.localCount];
			for (int k = 0; k < call.localCount; ++k) {
				call.localValues[k] = reader.readInt();
			}
			call.paused = reader.readBoolean();
			this.callStack.push(call);
		}
		this.hasPending = reader.readBoolean();
		for (int i = 0; i < this.registerCount; ++i) {
			this.registers[i] = reader.readInt();
		}
		this.mode = reader.readByte();
		this.lastResult = reader.readInt();
		// The variable memory is refilled using the saved length, and initModule then recreates
		// the scene for the restored block.
		reader.read(this.code, 0, this.codeLength = reader.readInt());
		this.initModule();
	}
}
