/*
 * Holds one class that has been registered with an InterpreterProcess: its id, its name, its
 * instance size, its fields and its methods. Field lookup returns the first field with a matching
 * name. Method lookup matches either the name plus the exact parameter-type array, or the name
 * alone, and in that case the name must be unique. A failed lookup throws NoSuchElementException
 * instead of returning null.
 */
package interpreter.api;

import java.util.Arrays;
import java.util.NoSuchElementException;

public class BytecodeClass {

	public final InterpreterProcess process;

	public final int id;
	public final String name;
	public final int instanceSizeOf;

	public final BytecodeMethod[] methods;
	public final BytecodeField[] fields;

	BytecodeClass(InterpreterProcess process, int id, String name, int instanceSizeOf, BytecodeField[] fields, BytecodeMethod[] methods) {
		this.process = process;
		this.id = id;
		this.name = name;
		this.instanceSizeOf = instanceSizeOf;

		this.methods = methods;
		this.fields = fields;
	}

	public BytecodeField findField(String name) {
		for (BytecodeField f : fields) {
			if (f.name.equals(name)) {
				return f;
			}
		}
		throw new NoSuchElementException("field: " + name);
	}

	/**
	 * Returns a fresh array, so callers cannot reorder or replace entries in the class's own
	 * array, although the BytecodeMethod objects themselves are shared.
	 */
	public BytecodeMethod[] getMethods() {
		return Arrays.copyOf(methods, methods.length);
	}

	/**
	 * Arrays.equals requires the same length and equal Class objects at each position, so
	 * overloads such as f(int) and f(long) are told apart, and a null parameterTypes array matches
	 * only a null array.
	 */
	public BytecodeMethod findMethod(String name, Class<?>[] parameterTypes) {
		for (BytecodeMethod m : methods) {
			if (m.name.equals(name) && Arrays.equals(m.parameterTypes, parameterTypes)) {
				return m;
			}
		}
		throw new NoSuchElementException("method: " + name + "(" + Arrays.toString(parameterTypes) + ")");
	}

	/**
	 * With overloads present this throws IllegalStateException even if one of them would fit; the
	 * typed overload handles that case.
	 */
	public BytecodeMethod findMethod(String name) {
		BytecodeMethod match = null;
		for (BytecodeMethod m : methods) {
			if (m.name.equals(name)) {
				if (match != null)
					throw new IllegalStateException("more than one method named: " + name);
				match = m;
			}
		}
		if (match != null)
			return match;
		throw new NoSuchElementException("method: " + name + "(?)");
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("CLASS ");
		sb.append(name);
		sb.append("\r\n");
		sb.append("\r\n");

		// Each field and method string already ends in CRLF, so the extra CRLF leaves a blank line
		// between entries.
		for (BytecodeField field : fields) {
			sb.append(field.toString());
			sb.append("\r\n");
		}

		for (BytecodeMethod method : methods) {
			sb.append(method.toString());
			sb.append("\r\n");
		}

		return sb.toString();
	}
}
