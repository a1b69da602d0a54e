/*
 * Serves reads and writes of a bytecode field through the public host field of the same name,
 * which must have exactly the declared type. put pops the value, then the receiver beneath it for
 * an instance field, and sets the host field. get pops the receiver if there is one, reads the
 * host field and pushes the result. Reflection failures are rethrown unchecked.
 */
package interpreter.api.util;

import interpreter.api.BytecodeField;
import interpreter.api.BytecodeFieldReplacement;
import interpreter.api.ExecutionFrame;

import java.lang.reflect.Field;

public class JavaBytecodeFieldBridge implements BytecodeFieldReplacement {
    private final BytecodeField field;
    private final Field javaField;

    public JavaBytecodeFieldBridge(BytecodeField field, Class<?> javaClass) throws Exception {
        this.field = field;
        // getField only finds public fields, inherited ones included.
        this.javaField = javaClass.getField(field.name);
        if (javaField.getType() != field.type)
            throw new IllegalStateException();
    }

    @Override
    public void put(ExecutionFrame callSite) {
        try {
            Object value = InterpreterTypeUtil.popValueFromStack(callSite, field.type);
            // The value sits above the receiver on the stack, so it has to be popped first.
            Object target = field.isStatic() ? null : InterpreterTypeUtil.popValueFromStack(callSite, Object.class);
            javaField.set(target, value);
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }

    @Override
    public void get(ExecutionFrame callSite) {
        try {
            Object target = field.isStatic() ? null : InterpreterTypeUtil.popValueFromStack(callSite, Object.class);
            Object value = javaField.get(target);

            // Host objects become heap references first, because pushTypedValueOnStack expects an
            // Integer for reference types; null it pushes as reference 0 itself.
            if (!field.type.isPrimitive() && value != null)
                value = callSite.thread.process.heap.ensureObject(value);

            InterpreterTypeUtil.pushTypedValueOnStack(callSite, field.type, value);
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }
}
