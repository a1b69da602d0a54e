/*
 * Describes one field: its name, its type and its byte offset within an instance, where a negative
 * offset marks the field as static. The static value is stored on this object, and an optional
 * replacement can be attached through impl. The owning class is assigned after construction,
 * because clazz is not final.
 */
package interpreter.api;

import interpreter.api.util.InterpreterTypeUtil;

public class BytecodeField {

	public BytecodeClass clazz;

	public final String name;
	public final Class<?> type;
	public final int instanceByteOffset; // negative means static

	public Object staticValue;

	public BytecodeFieldReplacement impl;

	public BytecodeField(String name, Class<?> type, int instanceByteOffset) {
		this.name = name;
		this.type = type;
		this.instanceByteOffset = instanceByteOffset;
	}

	/**
	 * Offset 0 is an ordinary instance field; -1 is static.
	 */
	public boolean isStatic() {
		if( instanceByteOffset < 0){
			return true;
		}
		return false;
	}

	public void impl(BytecodeFieldReplacement impl) {
		this.impl = impl;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\tFIELD ");
		sb.append(clazz.name);
		sb.append(".");
		sb.append(name);
		sb.append(" ");
		sb.append(InterpreterTypeUtil.typeToTightString(type));
		sb.append("\r\n");
		return sb.toString();
	}
}
