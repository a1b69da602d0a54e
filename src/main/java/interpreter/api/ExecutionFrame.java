/*
 * One activation record with an int operand stack and an int array of locals, both sized when the
 * frame is built and never grown. Longs and doubles take two int slots and floats take one, all
 * stored as raw bits, and references are plain ints. Each new frame pushes itself onto its thread.
 * A frame whose method is null carries no instructions and is used only to hold values, as at a
 * call site.
 */
package interpreter.api;

import java.io.PrintStream;

public class ExecutionFrame {

	public final ExecutionThread thread;

	public BytecodeMethod method;
	public final String[] instructions;
	public int instructionPointer;

	// operand stack
	private final int[] iStack;
	/**
	 * Counts the live stack slots and is also the index of the next free slot.
	 */
	private int pStack;

	// local variables
	private final int[] iLocal;

	public ExecutionFrame(BytecodeMethod method, ExecutionThread thread, int stacksize) {
		// No instructions and no locals: only the operand stack is usable.
		this(method, thread, new String[0], 0, stacksize);
	}

	public ExecutionFrame(BytecodeMethod method, ExecutionThread thread, String[] instructions, int localCount, int stackSize) {
		this.method = method;
		this.thread = thread;
		this.instructions = instructions;

		// Building a frame is enough to place it on the thread's stack; no separate push is
		// needed.
		this.thread.pushFrame(this);

		this.iStack = new int[stackSize];
		this.iLocal = new int[localCount];
	}

	public void print(PrintStream out, String name) {

		out.println("----frame[" + name + "]---");
		// Only the live stack slots below pStack are printed, but every local is printed.
		for (int i = 0; i < pStack; i += 1) {
			out.println(" stack[" + i + "]=" + iStack[i]);
		}
		for (int i = 0; i < iLocal.length; i += 1) {
			out.println(" local[" + i + "]=" + iLocal[i]);
		}
		out.println("----");
	}

	public final void $goto(int offset) {
		this.instructionPointer = offset;
	}

	public int stackSize() {
		return this.pStack;
	}

	public void pushInt(int val) {
		// Pushing past the size given at construction, or popping an empty stack, throws
		// ArrayIndexOutOfBoundsException.
		iStack[pStack++] = val;
	}

	public int popInt() {
		return iStack[--pStack];
	}

	public void pushLong(long val) {
		// For 0x0000000100000002, lo = 2 is pushed first and hi = 1 ends up on top.
		int lo = (int) ((val >> 0) & 0xffffffffL);
		int hi = (int) ((val >> 32) & 0xffffffffL);
		this.pushInt(lo);
		this.pushInt(hi);
	}

	public long popLong() {
		// hi was pushed last, so it comes off the stack first
		int hi = this.popInt();
		int lo = this.popInt();
		// Masking lo keeps a negative low half from sign-extending over hi; for example, lo = -1
		// contributes 0xffffffffL.
		return (((long) hi) << 32) | (lo & 0xffffffffL);
	}

	public void pushFloat(float val) {
		// The raw bit conversions preserve every bit pattern, including NaN payloads.
		this.pushInt(Float.floatToRawIntBits(val));
	}

	public float popFloat() {
		return Float.intBitsToFloat(this.popInt());
	}

	public void pushDouble(double val) {
		this.pushLong(Double.doubleToRawLongBits(val));
	}

	public double popDouble() {
		return Double.longBitsToDouble(this.popLong());
	}

	/**
	 * References share the int slots, so a heap pointer and an int are indistinguishable on the
	 * stack.
	 */
	public void pushReference(int pntr) {
		this.pushInt(pntr);
	}

	public int popReference() {
		return this.popInt();
	}

	public void storeInt(int offset, int val) {
		iLocal[offset] = val;
	}

	public int loadInt(int offset) {
		return iLocal[offset];
	}

	public void storeLong(int offset, long val) {
		// A long must start at an even local index and also occupies the next index; storeLong(2,
		// v) fills locals 2 and 3, while storeLong(3, v) throws.
		if ((offset & 1) != 0) {
			throw new IllegalStateException("misaligned long");
		}
		int lo = (int) ((val >> 0) & 0xffffffffL);
		int hi = (int) ((val >> 32) & 0xffffffffL);
		this.storeInt(offset + 0, lo);
		this.storeInt(offset + 1, hi);
	}

	public long loadLong(int offset) {
		if ((offset & 1) != 0) {
			throw new IllegalStateException("misaligned long");
		}
		int lo = this.loadInt(offset + 0);
		int hi = this.loadInt(offset + 1);
		return (((long) hi) << 32) | (lo & 0xffffffffL);
	}

	public void storeFloat(int offset, float val) {
		this.storeInt(offset, Float.floatToRawIntBits(val));
	}

	public float loadFloat(int offset) {
		return Float.intBitsToFloat(this.loadInt(offset));
	}

	public void storeDouble(int offset, double val) {
		if ((offset & 1) != 0) {
			throw new IllegalStateException("misaligned double");
		}
		this.storeLong(offset, Double.doubleToRawLongBits(val));
	}

	public double loadDouble(int offset) {
		if ((offset & 1) != 0) {
			throw new IllegalStateException("misaligned double");
		}
		return Double.longBitsToDouble(this.loadLong(offset));
	}

	public void storeReference(int offset, int val) {
		this.storeInt(offset, val);
	}

	public int loadReference(int offset) {
		return this.loadInt(offset);
	}

	@Override
	public String toString() {
		if (method == null)
			return "custom-frame";
		return method.toIdentifier();
	}
}
