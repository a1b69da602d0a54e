/*
 * Runs a bytecode method by invoking the public host method with the same name and parameter types
 * through reflection. call reads the arguments from the given frame's locals, and for instance
 * methods the receiver from slot 0. It prints the call to standard output and invokes the host
 * method. It then pushes any result onto that frame and issues the matching return on the frame's
 * thread.
 */
package interpreter.api.util;

import interpreter.api.BytecodeMethod;
import interpreter.api.BytecodeMethodReplacement;
import interpreter.api.ExecutionFrame;

import java.lang.reflect.Method;
import java.util.Arrays;

public class JavaBytecodeMethodBridge implements BytecodeMethodReplacement {
    private final BytecodeMethod method;
    private final Method javaMethod;
    private final Class<?> declaringClass;
    private final Class<?> returnType;
    private final Class<?>[] paramTypes;

    public JavaBytecodeMethodBridge(BytecodeMethod method, Class<?> javaClass) throws Exception {
        this.method = method;
        // getMethod finds public methods, inherited ones included, whose parameter types match
        // exactly.
        this.javaMethod = javaClass.getMethod(method.name, method.parameterTypes);
        this.declaringClass = javaMethod.getDeclaringClass();
        this.returnType = javaMethod.getReturnType();
        this.paramTypes = javaMethod.getParameterTypes();
        if (!Arrays.equals(paramTypes, this.method.parameterTypes))
            throw new IllegalStateException();
    }

    @Override
    public ExecutionFrame call(ExecutionFrame callSite) {
        try {
            Object[] args = InterpreterTypeUtil.loadValuesFromLocals(callSite, method.isStatic, paramTypes);
            Object target = method.isStatic ? null : InterpreterTypeUtil.loadValueFromLocals(callSite, 0, declaringClass);

            System.out.println("call=" + javaMethod);
            System.out.println("call.args=" + Arrays.toString(args));
            System.out.println("call.target=" + target);

            Object ret = javaMethod.invoke(target, args);

            // Nulls, void and primitives go through pushTypedValueOnStack. Other objects are first
            // registered on the heap by ensureObject, and the resulting pointer is pushed as an
            // int.
            if (ret == null || returnType == void.class || returnType.isPrimitive())
                InterpreterTypeUtil.pushTypedValueOnStack(callSite, returnType, ret);
            else
                callSite.pushInt(callSite.thread.process.heap.ensureObject(ret));

            InterpreterTypeUtil.returnTypedValue(callSite.thread, returnType);
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
        return null;
    }
}
