/*
 * Static-call opcode; all its behaviour comes from the shared invoke base class.
 */
package interpreter.internals.runtime;

public class InvokeStatic extends AbstractInvokeMethod {

	public InvokeStatic(String classNameMethodName, String parametersReturn) {
		super(classNameMethodName, parametersReturn);
	}
}
