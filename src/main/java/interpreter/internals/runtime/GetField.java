/*
 * Reads an instance field of an interpreted object onto the operand stack. The constructor splits
 * a "Class.field" string into class and field names, link resolves the field through the process
 * once, and execute then either hands the read to the field's own implementation or loads the
 * value from the heap at the object's reference plus the field's byte offset. execute works only
 * after a link that resolved the field.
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

public class GetField {

	public final String classname;
	public final String fieldname;
	public final Class<?> fieldtype;

	/**
	 * Stays null until link resolves the field; execute checks it to reject use before linking.
	 */
	private BytecodeField bytecodeField;

	public GetField(String classNameFieldName, String fieldType) {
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
		if (obj instanceof GetField == false)
			return false;

		GetField that = (GetField) obj;

		if (!this.classname.equals(that.classname))
			return false;

		if (!this.fieldname.equals(that.fieldname))
			return false;

		return true;
	}

	public void link(InterpreterProcess process) {
		BytecodeClass clazz;

		// When the class is missing, the error is reported and the field is left unresolved, so
		// the failure shows up later when execute throws.
		try {
			clazz = process.lookupClass(classname);
		} catch (NoSuchElementException ex) {
			InterpreterContext.feedback().linkError("field: " + classname + "." + fieldname + ", class not found: " + classname);
			return;
		}

		bytecodeField = clazz.findField(fieldname);
	}

	public void execute(ExecutionFrame frame) {
		if (bytecodeField == null)
			throw new IllegalStateException("not linked: " + classname + "." + fieldname);

		// fields backed by a custom implementation handle the access themselves
		if (bytecodeField.impl != null)
			bytecodeField.impl.get(frame);

		else {
			if (bytecodeField.isStatic())
				throw new IllegalStateException();

			InterpreterHeap heap = frame.method.clazz.process.heap;
			// For a field at byte offset 8 in an object at reference 100, the read happens at heap
			// address 108.
			int ref = frame.popReference();

			if (InterpreterProcess.isJavaReference(ref))
				throw new IllegalStateException();

			// narrow values occupy an int slot on the heap, wide ones a long slot
			if (InterpreterTypeUtil.isNarrow(bytecodeField.type))
				frame.pushInt(heap.getInt(ref + bytecodeField.instanceByteOffset));
			else
				frame.pushLong(heap.getLong(ref + bytecodeField.instanceByteOffset));
		}

		// Logging runs after either path, so it also records reads handled by a custom
		// implementation.
		if (InterpreterContext.feedback().isLoggingExecution()) {
			InterpreterContext.feedback().executingAdvanced("GETFIELD." + bytecodeField.name);
		}
	}
}
