/*
 * Translates a method's text assembler lines into a flat int stream plus typed constant pools for
 * the interpreter. Each line's opcode name is resolved through ASM's Opcodes constants, and its
 * operands are encoded by kind. Literal constants go into per-type pools, jump labels become
 * instruction offsets, and class, method and field references are interned in lookup tables held
 * by the method's InterpreterProcess. After encoding, the pools become primitive arrays and
 * strings are swapped for heap references, so compiling changes the process's lookups and heap as
 * well as building the BytecodeStream.
 */
package interpreter.internals.compiletime;

import quarovan.text.Text;

import interpreter.api.BytecodeMethod;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterProcess;
import interpreter.internals.runtime.BytecodeStream;
import interpreter.internals.runtime.GetField;
import interpreter.internals.runtime.GetStatic;
import interpreter.internals.runtime.InvokeInterface;
import interpreter.internals.runtime.InvokeSpecial;
import interpreter.internals.runtime.InvokeStatic;
import interpreter.internals.runtime.InvokeVirtual;
import interpreter.internals.runtime.New;
import interpreter.internals.runtime.PutField;
import interpreter.internals.runtime.PutStatic;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.objectweb.asm.Opcodes;

public class BytecodeCompiler {

	/**
	 * The labels array must be indexed by instruction offset, holding a name where a label marks
	 * that instruction, since a jump takes the matching index as its target.
	 */
	public static BytecodeStream compile(BytecodeMethod method) {

		String[] instructions = method.instructions;
		String[] labels = method.labels;
		InterpreterProcess proc = method.clazz.process;

		// opcodes are stored 3 ints at a time:
		// 0: opcode
		// 1: operand 1
		// 2: operand 2
		int[] stream = new int[instructions.length * 3];
		// Advances by 3 per instruction, so instruction i occupies stream[3i] to stream[3i+2] and
		// slots line up with instruction offsets.
		int pos = 0;

		// Each pool keeps one entry per distinct value: a repeated constant reuses the index of
		// its first occurrence, so two "LDC 7i" lines both get op2 0 when 7 was the first int
		// seen.
		List<Integer> ints = new ArrayList<Integer>();
		List<Long> longs = new ArrayList<Long>();
		List<Float> floats = new ArrayList<Float>();
		List<Double> doubles = new ArrayList<Double>();
		List<String> strings = new ArrayList<String>();

		for (String s : instructions) {

			InterpreterContext.feedback().compiling(s);

			// split the instruction into its opcode name and operands
			String[] parts = quarovan.text.Text.split(s, ' ');
			String opcode = parts[0];

			try {
				// Opcode names map to ASM's public int constants by reflection, so "IADD" yields
				// the value of Opcodes.IADD; a name with no such constant ends in the
				// NoSuchElementException below.
				Field field = Opcodes.class.getField(opcode);
				int bytecode = field.getInt(null);

				int op1, op2;

				// The last character of the LDC operand selects the pool, and op1 records it: 0
				// int, 1 long, 2 float, 3 double, 4 string. op2 is the index into that pool, so
				// "LDC 7i" stores op1 0 and op2 the index of 7 in ints.
				if (opcode.equals("LDC")) {
					// check if the last operand ends with 'S'
					// ('S' means the entire line was a string)
					if (parts[parts.length - 1].endsWith("S")) {
						// re-join all parts except for the first part ("LDC")
						parts[1] = quarovan.text.Text.join(parts, 1,
								parts.length - 1, ' ');
						// A string containing spaces was split into several tokens, so after
						// re-joining, the array is cut down to the opcode and the single rejoined
						// operand.
						parts = new String[] { parts[0], parts[1] };
					}

					// before is the literal text without its pool marker and is parsed below by
					// the matching valueOf; a malformed number surfaces as an
					// IllegalStateException.
					char postfix = parts[1].charAt(parts[1].length() - 1);
					String before = parts[1].substring(0,
							parts[1].length() - 1);

					try {
						if (postfix == 'S') {
							int indexOf = strings.indexOf(before);
							if (indexOf == -1) {
								indexOf = strings.size();
								strings.add(before);
							}
							op1 = 4; // string
							op2 = indexOf;
						} else if (postfix == 'd') {
							Double val = Double.valueOf(before);
							int indexOf = doubles.indexOf(val);
							if (indexOf == -1) {
								indexOf = doubles.size();
								doubles.add(val);
							}
							op1 = 3; // double
							op2 = indexOf;
						} else if (postfix == 'l') {
							Long val = Long.valueOf(before);
							int indexOf = longs.indexOf(val);
							if (indexOf == -1) {
								indexOf = longs.size();
								longs.add(val);
							}
							op1 = 1; // long
							op2 = indexOf;
						} else if (postfix == 'f') {
							Float val = Float.valueOf(before);
							int indexOf = floats.indexOf(val);
							if (indexOf == -1) {
								indexOf = floats.size();
								floats.add(val);
							}
							op1 = 2; // float
							op2 = indexOf;
						} else if (postfix == 'i') {
							Integer val = Integer.valueOf(before);
							int indexOf = ints.indexOf(val);
							if (indexOf == -1) {
								indexOf = ints.size();
								ints.add(val);
							}
							op1 = 0; // int
							op2 = indexOf;
						} else {
							throw new IllegalStateException(parts[1]);
						}
					} catch (NumberFormatException exc) {
						throw new IllegalStateException(exc);
					}
				} else if (opcode.equals("GOTO") || opcode.startsWith("IF")) {
					// resolve the jump target to the instruction offset of its label
					op1 = -1;
					op2 = 0;

					// todo do a real lookup
					for (int off = 0; off < labels.length; off++) {
						if (parts[1].equals(labels[off])) {
							op1 = off;
						}
					}

					// op1 still being -1 means no label matched; if several offsets carry the same
					// name, the loop keeps the last one.
					if (op1 == -1) {
						throw new IllegalStateException("jump label not found: "
								+ parts[1]);
					}

					InterpreterContext.feedback().compiling(" -> jump to: " + op1);
				} else if (opcode.equals("NEWARRAY")) {
					op1 = -1;
					op2 = 0;
					// op1 becomes the position of the type in ARRAY_TYPES, so "T_INT" gives 4; an
					// unknown type leaves -1 and throws below.
					int typeIndex = 0;
					for (String type : ARRAY_TYPES) {
						if (parts[1].equals(type)) {
							op1 = typeIndex;
							typeIndex++;
						} else {
							typeIndex++;
						}
					}
					if (op1 == -1) {
						throw new IllegalStateException();
					}
				} else if (opcode.equals("ANEWARRAY")) {
					// store class name as a string
					int indexOf = strings.indexOf(parts[1]);
					if (indexOf == -1) {
						indexOf = strings.size();
						strings.add(parts[1]);
					}
					// Unlike LDC, the class name's string pool index goes in op1, with op2 left at
					// 0.
					op1 = indexOf;
					op2 = 0;
				} else if (opcode.equals("NEW")) {
					// ensure returns the entry's index in a table owned by the process, so op1
					// refers to state shared by every method compiled against that process.
					op1 = proc.newLookup.ensure(new New(parts[1]));
					op2 = 0;
				} else if (opcode.equals("INVOKESTATIC")) {
					op1 = proc.invokeStaticLookup
							.ensure(new InvokeStatic(parts[1], parts[2]));
					op2 = 0;
				} else if (opcode.equals("INVOKEVIRTUAL")) {
					op1 = proc.invokeVirtualLookup
							.ensure(new InvokeVirtual(parts[1], parts[2]));
					op2 = 0;
				} else if (opcode.equals("INVOKESPECIAL")) {
					op1 = proc.invokeSpecialLookup
							.ensure(new InvokeSpecial(parts[1], parts[2]));
					op2 = 0;
				} else if (opcode.equals("INVOKEINTERFACE")) {
					op1 = proc.invokeInterfaceLookup
							.ensure(new InvokeInterface(parts[1], parts[2]));
					op2 = 0;
				} else if (opcode.equals("GETFIELD")) {
					// Field references take the second and fourth tokens, skipping the third.
					op1 = proc.getFieldLookup.ensure(new GetField(parts[1], parts[3]));
					op2 = 0;
				} else if (opcode.equals("PUTFIELD")) {
					op1 = proc.putFieldLookup.ensure(new PutField(parts[1], parts[3]));
					op2 = 0;
				} else if (opcode.equals("GETSTATIC")) {
					op1 = proc.getStaticLookup.ensure(new GetStatic(parts[1], parts[3]));
					op2 = 0;
				} else if (opcode.equals("PUTSTATIC")) {
					op1 = proc.putStaticLookup.ensure(new PutStatic(parts[1], parts[3]));
					op2 = 0;

				} else if (opcode.equals("INSTANCEOF")) {
					System.err.println("WARNING: UNHANDLED OPCODE " + opcode);
					bytecode = op1 = op2 = 0; // skipped as a NOP that keeps its slot for the jump targets
				} else if (opcode.equals("CHECKCAST")) {
					System.err.println("WARNING: UNHANDLED OPCODE " + opcode);
					bytecode = op1 = op2 = 0;
				} else {
					// Other opcodes take up to two literal integer operands, so "IINC 1 1" gives 1
					// and 1 and "RETURN" gives 0 and 0; a non-numeric operand throws a
					// NumberFormatException that is not caught here.
					op1 = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
					op2 = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
				}

				//
				// write out to the new bytecode stream
				//

				stream[pos + 0] = bytecode;
				stream[pos + 1] = op1;
				stream[pos + 2] = op2;

				InterpreterContext.feedback().compiling(" -> operands: " + op1 + ", " + op2);
				pos += 3;
			} catch (NoSuchFieldException exc) {
				// Rethrown as an unchecked exception, so compile declares no checked exceptions.
				throw new NoSuchElementException("no such field: " + parts[0]);
			} catch (IllegalAccessException exc) {
				throw new NoSuchElementException("no access to field: "
						+ parts[0]);
			}
		}

		//
		// finalize and return bytecode streams
		//

		int[] ia = new int[ints.size()];
		long[] la = new long[longs.size()];
		float[] fa = new float[floats.size()];
		double[] da = new double[doubles.size()];
		int[] sa = new int[strings.size()];

		int intIndex = 0;
		int longIndex = 0;
		int floatIndex = 0;
		int doubleIndex = 0;
		int stringIndex = 0;

		for (int i : ints) {
			ia[intIndex++] = i;
		}
		for (long l : longs) {
			la[longIndex++] = l;
		}
		for (float f : floats) {
			fa[floatIndex++] = f;
		}
		for (double d : doubles) {
			da[doubleIndex++] = d;
		}
		for (String s : strings) {
			// A larger lookup size after ensure shows that s was newly registered and needs a heap
			// object; an unchanged size means the string is already known and its existing
			// reference is searched for.
			int countBefore = proc.stringLookup.objects.size();
			proc.stringLookup.ensure(s);
			int countAfter = proc.stringLookup.objects.size();

			// a newly registered string is put on the heap, a known one is looked up
			int ref;
			if (countBefore != countAfter) {
				ref = proc.heap.putString(s);
			} else {
				ref = proc.heap.searchString(s);
			}
			// sa holds heap references rather than the strings, so a string LDC's op2 indexes a
			// reference.
			sa[stringIndex++] = ref;
		}

		return new BytecodeStream(stream, instructions, ia, la, fa, da, sa);
	}

	/**
	 * The order fixes the NEWARRAY codes, because op1 is an index into this array.
	 */
	private static final String[] ARRAY_TYPES = new String[8];
	static {
		ARRAY_TYPES[0] = "T_BOOLEAN";
		ARRAY_TYPES[1] = "T_BYTE";
		ARRAY_TYPES[2] = "T_SHORT";
		ARRAY_TYPES[3] = "T_CHAR";
		ARRAY_TYPES[4] = "T_INT";
		ARRAY_TYPES[5] = "T_LONG";
		ARRAY_TYPES[6] = "T_FLOAT";
		ARRAY_TYPES[7] = "T_DOUBLE";
	}
}
