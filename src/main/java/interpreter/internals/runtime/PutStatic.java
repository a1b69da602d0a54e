/*
 * Stores a value from the operand stack into a static field. The constructor splits "Class.field"
 * into names and maps the type string to a Class. link resolves the field once, and execute then
 * either hands the write to the field's own implementation or replaces the staticValue held on the
 * resolved field, the value that GetStatic pushes.
 */
package interpreter.internals.runtime;

import quarovan.text.Text;

import interpreter.api.BytecodeClass;
import interpreter.api.BytecodeField;
import interpreter.api.ExecutionFrame;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.InterpreterTypeUtil;

import java.util.NoSuchElementException;

public class PutStatic {

	public final String classname;
	public final String fieldname;
	public final Class<?> fieldtype;

	/**
	 * Stays null until link resolves the field; execute rejects any use before that.
	 */
	private BytecodeField bytecodeField;

	public PutStatic(String classNameFieldName, String fieldType) {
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
		if (obj instanceof PutStatic == false)
			return false;

		PutStatic that = (PutStatic) obj;

		if (!this.classname.equals(that.classname))
			return false;

		if (!this.fieldname.equals(that.fieldname))
			return false;

		return true;
	}

	public void link(InterpreterProcess process) {
		BytecodeClass clazz;

		// A missing class is rethrown with the field named, so link fails immediately instead of
		// at execution.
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
			// Pops using the declared type from the constructor; the result replaces staticValue. A
			// reference is kept as its int reference, which is what GetStatic pushes back.
			bytecodeField.staticValue = fieldtype.isPrimitive() ? InterpreterTypeUtil.popValueFromStack(frame, fieldtype) : Integer.valueOf(frame.popReference());
			// Only plain stores are logged; writes through a custom implementation skip this.
			if (InterpreterContext.feedback().isLoggingExecution()) {
				InterpreterContext.feedback().executingAdvanced("PUTSTATIC." + bytecodeField.name + "[" + bytecodeField.staticValue + "]");
			}
		}
	}
}
