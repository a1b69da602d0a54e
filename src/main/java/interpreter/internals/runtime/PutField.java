/*
 * Writes an instance field of an interpreted object from the operand stack. The constructor splits
 * "Class.field" into names, and link resolves the field once. execute then either hands the write
 * to the field's implementation or pops the value and then the reference, storing the value at the
 * reference plus the field's byte offset.
 */
package interpreter.internals.runtime;

import quarovan.text.Text;

import interpreter.api.BytecodeClass;
import interpreter.api.BytecodeField;
import interpreter.api.ExecutionFrame;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterHeap;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.InterpreterTypeUtil;

import java.util.NoSuchElementException;

public class PutField {

	public final String classname;
	public final String fieldname;
	public final Class<?> fieldtype;

	/**
	 * Stays null until link resolves the field; execute throws while it is still null.
	 */
	private BytecodeField bytecodeField;

	public PutField(String classNameFieldName, String fieldType) {
		classname = Text.before(classNameFieldName, '.');
		fieldname = Text.after(classNameFieldName, '.');
		fieldtype = InterpreterTypeUtil.returnTypeStringToType(fieldType);
	}

	@Override
	public int hashCode() {
		int h = 0;
		h |= classname.hashCode() * 13;
		h |= fieldname.hashCode() * 37;
		return h;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof PutField == false)
			return false;

		PutField that = (PutField) obj;

		if (!this.classname.equals(that.classname))
			return false;

		if (!this.fieldname.equals(that.fieldname))
			return false;

		return true;
	}

	public void link(InterpreterProcess process) {
		BytecodeClass clazz;

		// Unlike GetField, a missing class is rethrown with the field named in the message, so
		// linking fails at once.
		try {
			clazz = process.lookupClass(classname);
		} catch (NoSuchElementException ex) {
			throw new NoSuchElementException("field: " + classname + "." + fieldname + ", class not found: " + classname);
		}

		bytecodeField = clazz.findField(fieldname);
	}

	public void execute(ExecutionFrame frame) {
		if (bytecodeField == null)
			throw new IllegalStateException("not linked: " + classname + "." + fieldname);

		// fields backed by a custom implementation handle the access themselves
		if (bytecodeField.impl != null)
			bytecodeField.impl.put(frame);

		else {
			InterpreterHeap heap = frame.method.clazz.process.heap;

			// the value sits on top of the object reference
			if (InterpreterTypeUtil.isNarrow(bytecodeField.type)) {
				int val = frame.popInt();
				int ref = frame.popReference();

				if (InterpreterProcess.isJavaReference(ref))
					throw new IllegalStateException();

				heap.putInt(ref + bytecodeField.instanceByteOffset, val);
			}

			else {
				long val = frame.popLong();
				int ref = frame.popReference();

				if (InterpreterProcess.isJavaReference(ref))
					throw new IllegalStateException();

				// With reference 100 and byte offset 12, the long is written at heap address 112.
				heap.putLong(ref + bytecodeField.instanceByteOffset, val);
			}

			// Logging sits inside the heap branch, so writes handled by a custom implementation
			// are not logged.
			if (InterpreterContext.feedback().isLoggingExecution()) {
				InterpreterContext.feedback().executingAdvanced("PUTFIELD." + bytecodeField.name);
			}

		}

	}
}
