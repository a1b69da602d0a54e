/*
 * Defines the memory an interpreter process works on: an abstract int-addressed store with typed
 * array accessors, plus a table mapping host Java objects to negative references. Subclasses
 * supply raw int access, allocation and the base array kinds. Longs, floats, doubles, booleans and
 * references are built on top of those. A reference below zero is resolved through the object
 * table; other values address the heap itself.
 */
package interpreter.api;

import java.util.Arrays;

public abstract class InterpreterHeap {
	public abstract int malloc(int bytes);
	
	public abstract int getInt(int pntr);
	public abstract void putInt(int pntr, int val);
	
	public long getLong(int pntr) { // gets a 64-bit long stored in the heap as 2 32bit values
		// The high word comes first, at pntr, with the low word at pntr+4. Masking keeps the low
		// word's sign out of the high bits.
		final long hi = getInt(pntr + 0) & 0xFFFFFFFFl;
		final long lo = getInt(pntr + 4) & 0xFFFFFFFFl;
		
		return ((hi << 32) | lo);
	}
	
	public void putLong(int pntr, long val) { // puts a 64-bit long to the heap in 2 32bit values
		putInt(pntr + 0, (int)(val >>> 32));
		putInt(pntr + 4, (int)(val & 0xFFFFFFFFl));
	}
	
	public abstract int getArrayLength(int pntr);
	public abstract int mallocByteArray(int length);
	public abstract int mallocShortArray(int length);
	public abstract int mallocCharArray(int length);
	public abstract int mallocIntArray(int length);
	public abstract int mallocLongArray(int length);
	public abstract int mallocFloatArray(int length);
	public abstract int mallocDoubleArray(int length);
	/**
	 * Booleans share byte storage and references share int storage, so their reads go through
	 * those accessors.
	 */
	public int mallocBooleanArray(int length) {
		return mallocByteArray(length);
	}
	public int mallocReferenceArray(int length) {
		return mallocIntArray(length);
	}
	
	public int mallocInstance(BytecodeClass clazz) {
		// The class id goes in the first word; registerClass sizes instances from offset 4, so
		// fields never overlap it.
		final int pntr = malloc(clazz.instanceSizeOf);
		putInt(pntr, clazz.id);
		return pntr;
	}
	
	public abstract byte getArrayByte(int pntr, int index);
	public abstract void putArrayByte(int pntr, int index, byte value);
	
	public abstract short getArrayShort(int pntr, int index);
	public abstract void putArrayShort(int pntr, int index, short value);
	
	public abstract char getArrayChar(int pntr, int index);
	public abstract void putArrayChar(int pntr, int index, char value);
	
	public abstract int getArrayInt(int pntr, int index);
	public abstract void putArrayInt(int pntr, int index, int value);
	
	public abstract long getArrayLong(int pntr, int index);
	public abstract void putArrayLong(int pntr, int index, long value);
	
	public float getArrayFloat(int pntr, int index) {
		// Raw bit conversion keeps NaN payloads unchanged across a store and load.
		return Float.intBitsToFloat(getArrayInt(pntr, index));
	}
	
	public void putArrayFloat(int pntr, int index, float value) {
		putArrayInt(pntr, index, Float.floatToRawIntBits(value));
	}
	
	public double getArrayDouble(int pntr, int index) {
		return Double.longBitsToDouble(getArrayLong(pntr, index));
	}
	
	public void putArrayDouble(int pntr, int index, double value) {
		putArrayLong(pntr, index, Double.doubleToRawLongBits(value));
	}
	
	public int getArrayReference(int pntr, int index) {
		return getArrayInt(pntr, index);
	}
	
	public void putArrayReference(int pntr, int index, int value) {
		putArrayInt(pntr, index, value);
	}
	
	/**
	 * Table of host objects, 1024 slots at first and doubled when full. Slot 0 is never filled
	 * because the index is pre-incremented. Slot i is referenced as -i-1, so slot 1 is -2, and -1
	 * stands for null or not found.
	 */
	private Object[] objects = new Object[1024];
	private int currentSlotObj;
	private static final int ref_not_found = -1;
	
	/**
	 * Each call takes a new slot, so the same object put twice gets two refs; ensureObject reuses
	 * an existing one instead. Null maps to -1 without using a slot.
	 */
	public int putObject(Object obj) {
		if(obj == null)
			return ref_not_found;
		
		final int index = ++currentSlotObj;
		// Doubles the table when the index reaches its end: the 1024th put copies it into 2048
		// slots.
		if(index == objects.length)
			objects = Arrays.copyOf(objects, index * 2);
		objects[index] = obj;
		return (-index) - 1;
	}
	
	public int ensureObject(Object obj) {
		int ref = searchObject(obj);
		if(ref == ref_not_found)
			ref = putObject(obj);
		return ref;
	}
	
	public int searchObject(Object obj) {
		// Linear scan matching by identity or equals, so equal strings share a ref. obj must be
		// non-null, since equals is called on it.
		for(int i = 1; i <= currentSlotObj; i++)
			if(obj == objects[i] || obj.equals(objects[i]))
				return (-i) - 1;
		return ref_not_found;
	}
	
	public Object lookupObject(int ref) {
		if(!InterpreterProcess.isJavaReference(ref))
			throw new IllegalStateException("java-ref must be negative");
		return objects[(-ref) - 1];
	}
	
	public int putString(String obj) {
		return putObject(obj);
	}
	public int ensureString(String obj) {
		return ensureObject(obj);
	}
	public int searchString(String obj) {
		return searchObject(obj);
	}
	public String lookupString(int ref) {
		return (String)lookupObject(ref);
	}
}
