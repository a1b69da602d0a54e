/*
 * Converts values between the interpreter's typed frame slots and host Java objects, and between
 * descriptor strings and Class objects. A boolean is stored as 0 or 1, and byte, short and char
 * are narrowed from an int slot. Non-primitive values are heap pointers, looked up as host objects
 * when InterpreterProcess marks them as Java references. Array types are rejected by every value
 * mover. The bridge classes use these helpers to move arguments into reflective calls and results
 * back onto the stack.
 */
package interpreter.api.util;

import interpreter.api.ExecutionFrame;
import interpreter.api.ExecutionThread;
import interpreter.api.InterpreterProcess;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class InterpreterTypeUtil {
    /**
     * Accepts internal names with slashes, so java/lang/String and java.lang.String resolve to the
     * same class. Any loading failure becomes an IllegalStateException wrapping the cause.
     */
    public static Class<?> lookupClass(String classname) {
        classname = classname.replace('/', '.');
        try {
            return Class.forName(classname);
        } catch (Exception exc) {
            throw new IllegalStateException(exc);
        }
    }

    /**
     * Pops one value and boxes it as the given type. A boolean is true for any nonzero int, and
     * byte, short and char keep only the low bits, so an int 300 popped as byte gives 44.
     */
    public static Object popValueFromStack(ExecutionFrame frame, Class<?> type) {
        if (type.isPrimitive()) {
            if (type == boolean.class)
                return frame.popInt() != 0;
            else if (type == byte.class)
                return (byte) frame.popInt();
            else if (type == short.class)
                return (short) frame.popInt();
            else if (type == char.class)
                return (char) frame.popInt();
            else if (type == int.class)
                return frame.popInt();
            else if (type == long.class)
                return frame.popLong();
            else if (type == float.class)
                return frame.popFloat();
            else if (type == double.class)
                return frame.popDouble();
        } else if (type.isArray()) {
            throw new IllegalStateException();
        }
        // A reference comes back as the host object when it points at a Java object, otherwise as
        // the raw Integer pointer, so callers must handle either kind.
        int ref = frame.popReference();
        if (InterpreterProcess.isJavaReference(ref))
            return frame.thread.process.heap.lookupObject(ref);
        return ref;
    }

    /**
     * Uses the same conversions as popValueFromStack, but reads the local at index, so the stack
     * is left untouched.
     */
    public static Object loadValueFromLocals(ExecutionFrame frame, int index, Class<?> type) {
        if (type.isPrimitive()) {
            if (type == boolean.class)
                return frame.loadInt(index) != 0;
            else if (type == byte.class)
                return (byte) frame.loadInt(index);
            else if (type == short.class)
                return (short) frame.loadInt(index);
            else if (type == char.class)
                return (char) frame.loadInt(index);
            else if (type == int.class)
                return frame.loadInt(index);
            else if (type == long.class)
                return frame.loadLong(index);
            else if (type == float.class)
                return frame.loadFloat(index);
            else if (type == double.class)
                return frame.loadDouble(index);
        } else if (type.isArray()) {
            throw new IllegalStateException();
        }
        int ref = frame.loadReference(index);
        if (InterpreterProcess.isJavaReference(ref))
            return frame.thread.process.heap.lookupObject(ref);
        return ref;
    }

    /**
     * Slot 0 holds the receiver of an instance method, so its parameters start at slot 1. Each
     * parameter takes the slots fromCallSiteStackToTargetLocal gave it: a long or double two, so
     * the parameters (long, int) of a static method are read from slots 0 and 2.
     */
    public static Object[] loadValuesFromLocals(ExecutionFrame frame, boolean isStatic, Class<?>[] paramTypes) {
        Object[] args = new Object[paramTypes.length];
        for (int i = 0, j = isStatic ? 0 : 1; i < args.length; j += isNarrow(paramTypes[i]) ? 1 : 2, i++) {
            args[i] = loadValueFromLocals(frame, j, paramTypes[i]);
        }
        return args;
    }

    public static Object[] popValuesFromStack(ExecutionFrame frame, Class<?>[] paramTypes) {
        Object[] args = new Object[paramTypes.length];
        // Pops from the last parameter to the first because the last argument sits on top of the
        // stack; for (int, long) the long is popped first into args[1].
        for (int i = args.length - 1; i >= 0; i--) {
            args[i] = popValueFromStack(frame, paramTypes[i]);
        }
        return args;
    }

    /**
     * Only long and double take two slots; every other type, references included, counts as one.
     */
    public static boolean isNarrow(Class<?> type) {
        return type != long.class && type != double.class;
    }

    // Pops the arguments, then the receiver of an instance call, off the call site's stack into the target's locals.
    public static void fromCallSiteStackToTargetLocal(ExecutionFrame frame, Class<?>[] paramTypes, ExecutionFrame target, boolean isStatic) {
        // Locals are filled from the last argument's slot down; a long or double takes two.
        int j = isStatic ? 0 : 1;
        // Sums the widths to find one past the highest slot. A static (long, int) gives j = 3, and
        // the loop below then stores the int at 2 and the long at 0.
        for (Class<?> paramType : paramTypes) {
            j += isNarrow(paramType) ? 1 : 2;
        }
        for (int i = paramTypes.length - 1; i >= 0; i--) {
            Class<?> paramType = paramTypes[i];
            j -= isNarrow(paramType) ? 1 : 2;
            // Narrow parameters of every kind, floats and references included, go through popInt
            // and storeInt, and wide ones through popLong and storeLong, with no per-type
            // conversion here.
            if (isNarrow(paramType)) {
                target.storeInt(j, frame.popInt());
            } else {
                target.storeLong(j, frame.popLong());
            }
        }
        // The receiver lies below the arguments, so it is popped last and goes to slot 0.
        if (!isStatic) {
            int self = frame.popReference();
            // A Java reference whose host object lookup gives null raises NullPointerException
            // before the target frame gets a receiver.
            if (InterpreterProcess.isJavaReference(self) && frame.thread.process.heap.lookupObject(self) == null)
                throw new NullPointerException();
            target.storeReference(0, self);
        }
    }

    /**
     * Void pushes nothing. A null value of any other type pushes reference 0, so a null never
     * reaches the unboxing casts. For reference types the value must already be an Integer heap
     * pointer, not a host object.
     */
    public static void pushTypedValueOnStack(ExecutionFrame frame, Class<?> type, Object value) {
        if (type == void.class) {
            return;
        } else if (value == null) {
            frame.pushReference(0);
        } else if (type.isPrimitive()) {
            if (type == boolean.class)
                frame.pushInt(((Boolean) value) ? 1 : 0);
            else if (type == byte.class)
                frame.pushInt((Byte) value);
            else if (type == short.class)
                frame.pushInt((Short) value);
            else if (type == char.class)
                frame.pushInt((Character) value);
            else if (type == int.class)
                frame.pushInt((Integer) value);
            else if (type == long.class)
                frame.pushLong((Long) value);
            else if (type == float.class)
                frame.pushFloat((Float) value);
            else if (type == double.class)
                frame.pushDouble((Double) value);
        } else if (type.isArray()) {
            throw new IllegalStateException();
        } else {
            int ref = (Integer) value;
            if (InterpreterProcess.isJavaReference(ref))
                frame.thread.process.heap.lookupObject(ref);
            frame.pushReference(ref);
        }
    }

    /**
     * Chooses the return by width: every narrow primitive, float included, uses ireturn, long and
     * double use lreturn, and references use areturn. JavaBytecodeMethodBridge pushes the result
     * before calling this.
     */
    public static void returnTypedValue(ExecutionThread stack, Class<?> type) {
        if (type == void.class) {
            stack.vreturn();
        } else if (type.isPrimitive()) {
            if (isNarrow(type))
                stack.ireturn();
            else
                stack.lreturn();
        } else if (type.isArray()) {
            throw new IllegalStateException();
        } else {
            stack.areturn();
        }
    }

    /**
     * A primitive maps to its single letter, anything else to L, getName and a semicolon, so
     * String gives Ljava.lang.String; with dots, which lookupClass also accepts.
     */
    public static String typeToTightString(Class<?> type) {
        if (type == void.class)
            return "V";
        else if (type == boolean.class)
            return "Z";
        else if (type == byte.class)
            return "B";
        else if (type == short.class)
            return "S";
        else if (type == char.class)
            return "C";
        else if (type == int.class)
            return "I";
        else if (type == long.class)
            return "J";
        else if (type == float.class)
            return "F";
        else if (type == double.class)
            return "D";
        return "L" + type.getName() + ";";
    }

    public static Class<?> returnTypeStringToType(String returnType) {
        Class[] array = parameterTypeStringToTypes(returnType);
        if (array.length != 1)
            throw new IllegalStateException();
        return array[0];
    }

    public static Class<?>[] parameterTypeStringToTypes(String parameters) {
        List<Class<?>> params = new ArrayList<>();
        StringBuilder nameBuilder = null;
        int dim = 0;
        for (char c : parameters.toCharArray()) {
            if (c == '[') {
                dim++;
                continue;
            }
            Class<?> ptype = null;

            if (nameBuilder != null) {
                if (c == ';') {
                    ptype = lookupClass(nameBuilder.toString());
                    nameBuilder = null;
                } else {
                    nameBuilder.append(c);
                    continue;
                }
            }

            if (ptype == null) {
                if (c == 'V')
                    ptype = void.class;
                else if (c == 'Z')
                    ptype = boolean.class;
                else if (c == 'B')
                    ptype = byte.class;
                else if (c == 'S')
                    ptype = short.class;
                else if (c == 'C')
                    ptype = char.class;
                else if (c == 'I')
                    ptype = int.class;
                else if (c == 'J')
                    ptype = long.class;
                else if (c == 'F')
                    ptype = float.class;
                else if (c == 'D')
                    ptype = double.class;
                else if (c == 'L') {
                    if (nameBuilder != null)
                        throw new IllegalStateException();
                    nameBuilder = new StringBuilder();
                    continue;
                } else
                    throw new IllegalStateException("c=" + c + ", p=" + parameters);
            }

            for (int d = 0; d < dim; d++) {
                // Each array level is obtained as the class of a zero-length instance of the level
                // below.
                ptype = Array.newInstance(ptype, 0).getClass();
            }

            params.add(ptype);
            dim = 0;
        }
        // A trailing [ or an unterminated L name leaves the descriptor incomplete and is rejected.
        if (dim != 0)
            throw new IllegalStateException();
        if (nameBuilder != null)
            throw new IllegalStateException();
        return params.toArray(new Class[params.size()]);
    }
}
