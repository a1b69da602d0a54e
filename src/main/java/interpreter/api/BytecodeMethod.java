/*
 * Describes one method: its signature, whether it is static, its instruction text with a parallel
 * labels array, and its local and stack limits. link() compiles the method into a BytecodeStream,
 * so stream stays null until link has run. pushPreparedFrameOn starts a call: it creates a frame
 * on the thread and moves the arguments from the caller's operand stack into that frame's locals.
 * impl can hold a replacement that stands in for the method.
 */
package interpreter.api;

import interpreter.api.util.InterpreterTypeUtil;
import interpreter.internals.compiletime.BytecodeCompiler;
import interpreter.internals.runtime.BytecodeStream;

import java.util.Arrays;

public class BytecodeMethod {

	public BytecodeClass clazz;

	public final String name;
	public final Class<?>[] parameterTypes;
	public final Class<?> returnType;
	public final boolean isStatic;

	public final String[] labels; // label or null
	public final String[] instructions;

	public final int maxStack;
	public final int maxLocals;

	public BytecodeStream stream;

	public BytecodeMethodReplacement impl;

	/**
	 * The constructor takes maxLocals before maxStack, the reverse of the order in which the
	 * fields are declared.
	 */
	public BytecodeMethod(String name, Class<?>[] parameterTypes, Class<?> returnType, boolean isStatic, String[] labels, String[] instructions, int maxLocals, int maxStack) {
		this.name = name;
		this.parameterTypes = parameterTypes;
		this.returnType = returnType;
		this.isStatic = isStatic;

		this.labels = labels;
		this.instructions = instructions;
		
		this.maxLocals = maxLocals;
		this.maxStack = maxStack;
	}

	public void link() {
		this.stream = BytecodeCompiler.compile(this);
	}

	public void impl(BytecodeMethodReplacement impl){
		this.impl = impl;
	}
	
	public ExecutionFrame pushPreparedFrameOn(ExecutionThread stack) {
		// The caller's frame is read first, because the ExecutionFrame constructor below pushes
		// target onto the thread.
		ExecutionFrame frame = stack.currentFrame();

		ExecutionFrame target = new ExecutionFrame(this, stack, instructions, maxLocals, maxStack);
		InterpreterTypeUtil.fromCallSiteStackToTargetLocal(frame, parameterTypes, target, isStatic);

		return target;
	}

	public String toIdentifier() {
		// For example, [int, long] becomes "int, long", and a class named a/b/C with method f
		// yields "a.b.C.f(int, long)".
		String params = Arrays.toString(parameterTypes);
		params = params.substring(1, params.length() - 1);
		return clazz.name.replace('/', '.') + "." + name + "(" + params + ")";
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\tMETHOD ");
		sb.append(clazz.name);
		sb.append(".");
		sb.append(name);
		sb.append(" (");
		for (Class<?> parameterType : parameterTypes)
			sb.append(InterpreterTypeUtil.typeToTightString(parameterType));
		sb.append(")");
		sb.append(InterpreterTypeUtil.typeToTightString(returnType));
		sb.append("\r\n");

		int p = 0;
		for (String instruction : instructions) {
			sb.append("\t\t");
			// The labels array may be shorter than the instruction list; rows without a label, or
			// with a null label, print only the tab.
			if (p < labels.length) {
				if (labels[p] != null) {
					sb.append(labels[p]);
				}
			}
			sb.append("\t");
			sb.append(instruction);
			sb.append("\r\n");
			p++;
		}
		return sb.toString();
	}
}
