/*
 * Virtual-call opcode; all its behaviour comes from the shared invoke base class.
 */
package interpreter.internals.runtime;

public class InvokeVirtual extends AbstractInvokeMethod {

	public InvokeVirtual(String classNameMethodName, String parametersReturn) {
		super(classNameMethodName, parametersReturn);
	}
}
