/*
 * Copies whole primitive arrays between host Java arrays and the interpreter heap, one element per
 * heap call. Load methods read the length at the given pointer and build a host array of that
 * size. Store methods allocate a heap array of the data's length, fill it, and return its pointer.
 * A zero-length input yields an empty array or an empty heap allocation.
 */
package interpreter.api.util;

import interpreter.api.InterpreterHeap;

public class InterpreterHeapIO {
    public static byte[] loadByteArray(InterpreterHeap heap, int pntr) {
        int len = heap.getArrayLength(pntr);
        byte[] array = new byte[len];
        for (int i = 0; i < len; i++) {
            array[i] = heap.getArrayByte(pntr, i);
        }
        return array;
    }

    public static int storeByteArray(InterpreterHeap heap, byte[] data) {
        // The pointer is returned only after every element is written, so callers see a fully
        // filled array.
        int pntr = heap.mallocByteArray(data.length);
        for (int i = 0; i < data.length; i++) {
            heap.putArrayByte(pntr, i, data[i]);
        }
        return pntr;
    }

    public static int[] loadIntArray(InterpreterHeap heap, int pntr) {
        int len = heap.getArrayLength(pntr);
        int[] array = new int[len];
        for (int i = 0; i < len; i++) {
            array[i] = heap.getArrayInt(pntr, i);
        }
        return array;
    }

    public static int storeIntArray(InterpreterHeap heap, int[] data) {
        int pntr = heap.mallocIntArray(data.length);
        for (int i = 0; i < data.length; i++) {
            heap.putArrayInt(pntr, i, data[i]);
        }
        return pntr;
    }

    public static long[] loadLongArray(InterpreterHeap heap, int pntr) {
        int len = heap.getArrayLength(pntr);
        long[] array = new long[len];
        for (int i = 0; i < len; i++) {
            array[i] = heap.getArrayLong(pntr, i);
        }
        return array;
    }

    public static int storeLongArray(InterpreterHeap heap, long[] data) {
        int pntr = heap.mallocLongArray(data.length);
        for (int i = 0; i < data.length; i++) {
            heap.putArrayLong(pntr, i, data[i]);
        }
        return pntr;
    }
}
