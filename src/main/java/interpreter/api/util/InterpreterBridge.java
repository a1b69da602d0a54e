/*
 * Attaches host Java implementations to bytecode methods and fields, so that calls and field
 * accesses on them run reflectively against a given Java class. Each bridge object is built and
 * handed to impl. Any failure while building it, such as a missing member, is rethrown unchecked.
 */
package interpreter.api.util;

import interpreter.api.BytecodeClass;
import interpreter.api.BytecodeField;
import interpreter.api.BytecodeMethod;

public class InterpreterBridge {
    public static void bridgeAllMethods(BytecodeClass clazz, Class<?> javaClass) {
        for (BytecodeMethod method : clazz.methods) {
            // Static and instance initialisers are skipped and never get a bridge.
            if (method.name.equals("<clinit>") || method.name.equals("<init>"))
                continue;
            bridgeMethod(method, javaClass);
        }
    }

    public static void bridgeAllFields(BytecodeClass clazz, Class<?> javaClass) {
        for (BytecodeField field : clazz.fields) {
            bridgeField(field, javaClass);
        }
    }

    public static void bridgeField(BytecodeField field, Class<?> javaClass) {
        try {
            field.impl(new JavaBytecodeFieldBridge(field, javaClass));
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }

    public static void bridgeMethod(BytecodeMethod method, Class<?> javaClass) {
        try {
            method.impl(new JavaBytecodeMethodBridge(method, javaClass));
        } catch (Exception exc) {
            throw new RuntimeException(exc);
        }
    }
}
