/*
 * Collects one method's assembler lines and label positions as ClassBuilder feeds them line by
 * line. A label records the current instruction count as its offset, so it must be fed before the
 * instruction it marks. fetchInstructions and fetchLabels then return parallel arrays in which
 * each label sits at its instruction's index, the form the compiler's jump search expects.
 */
package interpreter.internals.compiletime;

import quarovan.text.Text;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MethodBuilder {

	public final ClassBuilder clazz;

	public final String name;
	public final Class<?>[] parameterTypes;
	public final Class<?> returnType;
	public final boolean isStatic;

	public int maxStack;
	public int maxLocals;

	private final List<String> instructions;
	private final Map<String, Integer> labelToGoto;

	public MethodBuilder(ClassBuilder clazz, String name,
			Class<?>[] parameterTypes, Class<?> returnType, boolean isStatic) {

		this.clazz = clazz;

		this.name = name;
		this.parameterTypes = parameterTypes;
		this.returnType = returnType;
		this.isStatic = isStatic;

		this.instructions = new ArrayList<String>();
		this.labelToGoto = new HashMap<String, Integer>();
	}

	public String[] fetchInstructions() {
		return this.instructions.toArray(new String[this.instructions.size()]);
	}

	/**
	 * When two labels mark the same offset, only one of them stays in the array, chosen by the
	 * map's iteration order.
	 */
	public String[] fetchLabels() {
		String[] labels = new String[this.instructions.size()];
		for (Map.Entry<String, Integer> entry : this.labelToGoto.entrySet()) {
			if (entry.getValue() != labels.length) { // labels at the end of the method have no instruction
				labels[entry.getValue()] = entry.getKey();
			}
		}
		return labels;
	}

	public int getOffsetForLabel(String name) {
		// An unknown name gives null, and unboxing it throws a NullPointerException.
		return this.labelToGoto.get(name);
	}

	public void feedLabel(String label) {
		int offset = this.instructions.size();
		if (this.labelToGoto.containsKey(label)) {
			throw new IllegalStateException("duplicate label: " + label);
		}
		this.labelToGoto.put(label, offset);
	}

	public void feedInstruction(String instruction) {
		// Stack and locals sizes are stored as metadata and never added as instructions, so they
		// do not shift label offsets.
		if (instruction.startsWith("MAXSTACK = ")) {
			this.maxStack = Integer.parseInt(quarovan.text.Text.afterLast(instruction, ' '));
			return;
		}
		if (instruction.startsWith("MAXLOCALS = ")) {
			this.maxLocals = Integer.parseInt(quarovan.text.Text.afterLast(instruction, ' '));
			return;
		}

		this.instructions.add(instruction);
	}
}
