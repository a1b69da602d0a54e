/*
 * Interface-call opcode whose behaviour all comes from the shared invoke base class.
 */
package interpreter.internals.runtime;

public class InvokeInterface extends AbstractInvokeMethod {

	public InvokeInterface(String classNameMethodName, String parametersReturn) {
		super(classNameMethodName, parametersReturn);
	}
}
