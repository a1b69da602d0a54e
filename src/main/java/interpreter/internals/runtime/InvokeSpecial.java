/*
 * Special-call opcode whose behaviour all comes from the shared invoke base class.
 */
package interpreter.internals.runtime;

public class InvokeSpecial extends AbstractInvokeMethod {

    public InvokeSpecial(String classNameMethodName, String parametersReturn) {
        super(classNameMethodName, parametersReturn);
    }
}
