/*
 * Pushes a static field's value onto the operand stack. The constructor splits "Class.field" into
 * names and maps the type string to a Class. link resolves the field once, and execute then either
 * hands the read to the field's implementation or pushes the staticValue held on the resolved
 * field, which PutStatic sets.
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

public class GetStatic {

	public final String classname;
	public final String fieldname;
	public final Class<?> fieldtype;

	/**
	 * Stays null until link resolves the field; a failed class lookup leaves it null.
	 */
	private BytecodeField bytecodeField;

	public GetStatic(String classNameFieldName, String fieldType) {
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
		if (obj instanceof GetStatic == false)
			return false;

		GetStatic that = (GetStatic) obj;

		if (!this.classname.equals(that.classname))
			return false;

		if (!this.fieldname.equals(that.fieldname))
			return false;

		return true;
	}

	public void link(InterpreterProcess process) {
		BytecodeClass clazz;

		try {
			// A missing class is reported as a link error instead of thrown, so the failure
			// surfaces when execute runs.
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
			// The push uses the type declared to the constructor, not the resolved field's type,
			// so the value is treated as the type named in the instruction.
			InterpreterTypeUtil.pushTypedValueOnStack(frame, fieldtype, bytecodeField.staticValue);
		}

		if (InterpreterContext.feedback().isLoggingExecution()) {
			InterpreterContext.feedback().executingAdvanced("GETSTATIC." + bytecodeField.name + "[" + bytecodeField.staticValue + "]");
		}

	}

}
