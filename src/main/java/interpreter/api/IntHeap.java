/*
 * Gives the interpreter a bump allocator over a fixed int array, with no freeing. malloc hands out
 * 4-aligned byte pointers that getInt and putInt accept. Arrays are instead addressed by the slot
 * index of a length word, with elements packed into the words after it. Every array accessor sends
 * negative pointers to the host object table inherited from InterpreterHeap.
 */
package interpreter.api;

import interpreter.api.util.InterpreterHeapOverflow;

import java.lang.reflect.Array;

public class IntHeap extends InterpreterHeap {
	// heap must always be 4-bytes aligned
	private final int[] heap;
	private int intOffset;
	
	public IntHeap(int bytes) {
		// Rounds up to whole ints, so 10 bytes give 3 slots.
		heap = new int[(bytes + 3) >> 2]; // divide by 4
		intOffset = 1; // slot 0 is never handed out, as pointer 0 is null
	}
	
	@Override
	public int getInt(int pntr) {
		// Takes byte pointers such as those from malloc, so only multiples of 4 pass; pointer 8
		// reads slot 2.
		if((pntr & 3) != 0)
			throw new IllegalStateException();
		
		return heap[pntr >> 2]; // divide by 4
	}
	
	@Override
	public void putInt(int pntr, int val) {
		if((pntr & 3) != 0)
			throw new IllegalStateException();
		
		heap[pntr >> 2] = val;
	}
	
	@Override
	public int malloc(int bytes) {
		if(bytes <= 0)
			throw new IllegalArgumentException();
		
		// intOffset counts int slots; the byte count rounds up to whole slots, so 5 bytes take 2.
		final int pntr = intOffset;
		intOffset += (bytes + 3) >> 2;
		
		if(intOffset > heap.length)
			throw new InterpreterHeapOverflow();
		
		// Returns a byte pointer. The first call, malloc(8), gets slot 1, which is pointer 4, and
		// moves intOffset to 3.
		return pntr << 2;
	}
	
	@Override
	public int getArrayLength(int pntr) {
		// A heap array pointer is a slot index whose word holds the length; a negative pointer is
		// a host array, measured by reflection.
		if(InterpreterProcess.isJavaReference(pntr))
			return Array.getLength(lookupObject(pntr));
		return readInt(pntr);
	}
	
	private void checkLength(int length, String type) {
		// Allows 0 to 1024 elements; an empty array still takes its one length slot.
		if(length < 0 || length > 1024)
			throw new IllegalArgumentException("new " + type + "[" + length + "]");
	}
	
	@Override
	public int mallocByteArray(int length) {
		checkLength(length, "byte");
		// The length goes into the slot malloc is about to hand out, so it must be written before
		// the call moves intOffset.
		writeInt(intOffset, length);
		// 4 bytes for the length plus the elements, so byte[10] takes 14 bytes. An array pointer
		// is the slot of its length word, as the array accessors below read it.
		return malloc(4 + 1 * length) >> 2;
	}
	
	@Override
	public int mallocShortArray(int length) {
		checkLength(length, "short");
		writeInt(intOffset, length);
		return malloc(4 + 2 * length) >> 2;
	}
	
	@Override
	public int mallocCharArray(int length) {
		checkLength(length, "char");
		writeInt(intOffset, length);
		return malloc(4 + 2 * length) >> 2;
	}
	
	@Override
	public int mallocIntArray(int length) {
		checkLength(length, "int");
		writeInt(intOffset, length);
		return malloc(4 + 4 * length) >> 2;
	}
	
	@Override
	public int mallocLongArray(int length) {
		checkLength(length, "long");
		writeInt(intOffset, length);
		return malloc(4 + 8 * length) >> 2;
	}
	
	@Override
	public int mallocFloatArray(int length) {
		checkLength(length, "float");
		writeInt(intOffset, length);
		return malloc(4 + 4 * length) >> 2;
	}
	
	@Override
	public int mallocDoubleArray(int length) {
		checkLength(length, "double");
		writeInt(intOffset, length);
		return malloc(4 + 8 * length) >> 2;
	}
	
	@Override
	public byte getArrayByte(int pntr, int index) {
		if(InterpreterProcess.isJavaReference(pntr))
			return ((byte[])lookupObject(pntr))[index];
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		// Four bytes pack into each word from the low end: index 5 reads word pntr+2 shifted right
		// by 8.
		return (byte)(heap[pntr + 1 + (index >> 2)] >>> ((index & 3) << 3));
	}
	
	@Override
	public void putArrayByte(int pntr, int index, byte value) {
		if(InterpreterProcess.isJavaReference(pntr)) {
			((byte[])lookupObject(pntr))[index] = value;
			return;
		}
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		final int shift = (index & 3) << 3;
		// Clears the byte's lane and then ORs the value in. Masking with 0xFF keeps a negative
		// byte's sign bits out of the neighbouring lanes.
		heap[pntr + 1 + (index >> 2)] &= ~(0xFF << shift);
		heap[pntr + 1 + (index >> 2)] |= (value & 0xFF) << shift;
	}
	
	@Override
	public short getArrayShort(int pntr, int index) {
		if(InterpreterProcess.isJavaReference(pntr))
			return ((short[])lookupObject(pntr))[index];
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		// Two shorts per word, low half first: index 3 reads word pntr+2 shifted by 16, and the
		// cast keeps the low 16 bits.
		return (short)(heap[pntr + 1 + (index >> 1)] >>> ((index & 1) << 4));
	}
	
	@Override
	public void putArrayShort(int pntr, int index, short value) {
		if(InterpreterProcess.isJavaReference(pntr)) {
			((short[])lookupObject(pntr))[index] = value;
			return;
		}
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		final int shift = (index & 1) << 4;
		heap[pntr + 1 + (index >> 1)] &= ~(0xFFFF << shift);
		heap[pntr + 1 + (index >> 1)] |= (value & 0xFFFF) << shift;
	}
	
	@Override
	public char getArrayChar(int pntr, int index) {
		if(InterpreterProcess.isJavaReference(pntr))
			return ((char[])lookupObject(pntr))[index];
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		// Packed like shorts; the char cast gives the low 16 bits as an unsigned value.
		return (char)(heap[pntr + 1 + (index >> 1)] >>> ((index & 1) << 4));
	}
	
	@Override
	public void putArrayChar(int pntr, int index, char value) {
		if(InterpreterProcess.isJavaReference(pntr)) {
			((char[])lookupObject(pntr))[index] = value;
			return;
		}
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		final int shift = (index & 1) << 4;
		heap[pntr + 1 + (index >> 1)] &= ~(0xFFFF << shift);
		heap[pntr + 1 + (index >> 1)] |= (value & 0xFFFF) << shift;
	}
	
	@Override
	public int getArrayInt(int pntr, int index) {
		if(InterpreterProcess.isJavaReference(pntr)) {
			System.out.println("HEAP>GET_ARRAY_INT #" + pntr + " @ " + index);
			return ((int[])lookupObject(pntr))[index];
		}
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		return readInt(pntr + 1 + index);
	}
	
	@Override
	public void putArrayInt(int pntr, int index, int value) {
		if(InterpreterProcess.isJavaReference(pntr)) {
			((int[])lookupObject(pntr))[index] = value;
			return;
		}
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		writeInt(pntr + 1 + index, value);
	}
	
	@Override
	public long getArrayLong(int pntr, int index) {
		if(InterpreterProcess.isJavaReference(pntr))
			return ((long[])lookupObject(pntr))[index];
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		// Each long takes two slots after the length word, high half first, so index 2 starts at
		// pntr+5.
		pntr += 1 + (index << 1);
		final long hi = readInt(pntr + 0) & 0xFFFFFFFFl;
		// Masking keeps the low word's sign out of the upper 32 bits when the halves are combined.
		final long lo = readInt(pntr + 1) & 0xFFFFFFFFl;
		
		return (hi << 32) | lo;
	}
	
	@Override
	public void putArrayLong(int pntr, int index, long value) {
		if(InterpreterProcess.isJavaReference(pntr)) {
			((long[])lookupObject(pntr))[index] = value;
			return;
		}
		
		final int len = readInt(pntr);
		
		if(index < 0 || index >= len)
			throw new ArrayIndexOutOfBoundsException(index);
		
		pntr += 1 + (index << 1);
		writeInt(pntr + 0, (int)(value >>> 32));
		writeInt(pntr + 1, (int)(value & 0xFFFFFFFFl));
	}
	
	/**
	 * readInt and writeInt index slots directly, with no alignment check and only the Java array's
	 * own bounds check.
	 */
	int readInt(int pntr) {
		return heap[pntr];
	}
	
	void writeInt(int pntr, int value) {
		heap[pntr] = value;
	}
}
