/*
 * Parses a "Class.method" name and a "(params)return" descriptor into names and types, then
 * resolves and runs the method they describe. The constructor fills the fields. `link` finds the
 * class through the process and the method by name and parameter types. `execute` pushes a
 * prepared frame for that method onto the calling thread. `link` must succeed before `execute`,
 * which otherwise throws `IllegalStateException`.
 */
package interpreter.internals.runtime;

import quarovan.text.Text;

import interpreter.api.BytecodeClass;
import interpreter.api.BytecodeMethod;
import interpreter.api.ExecutionFrame;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.InterpreterTypeUtil;

import java.util.Arrays;
import java.util.NoSuchElementException;

abstract class AbstractInvokeMethod
{
    public final String classname;
    public final String methodname;

    public final Class<?>[] paramTypes;
    public final Class<?> returnType;

    protected BytecodeMethod bytecodeMethod;

    public AbstractInvokeMethod(String classNameMethodName, String parametersReturn)
    {
        this.classname = Text.before(classNameMethodName, '.');
        this.methodname = Text.after(classNameMethodName, '.');

        this.paramTypes = InterpreterTypeUtil.parameterTypeStringToTypes(Text.between(parametersReturn, '(', ')'));
        this.returnType = InterpreterTypeUtil.returnTypeStringToType(Text.after(parametersReturn, ')'));
    }

    @Override
    public int hashCode()
    {
        // Only the two names feed the hash, so invocations that differ only in parameter types
        // share a hash; this stays consistent with `equals`, which also compares both names.
        int h = 0;
        h |= this.classname.hashCode() * 13;
        h |= this.methodname.hashCode() * 37;
        return h;
    }

    @Override
    public boolean equals(Object obj)
    {
        // Only an invocation of the same kind can be equal.
        if (obj == null || obj.getClass() != this.getClass())
            return false;
        AbstractInvokeMethod that = (AbstractInvokeMethod) obj;

        if (this.classname.equals(that.classname) == false)
            return false;
        if (this.methodname.equals(that.methodname) == false)
            return false;
        // The return type is not compared, so two invocations with the same names and parameter
        // types but different return types count as equal.
        if (Arrays.equals(this.paramTypes, that.paramTypes) == false)
            return false;

        return true;
    }

    /**
     * Resolves the method by the same name and parameter types that `equals` compares; call once
     * before `execute`.
     */
    public void link(InterpreterProcess process)
    {
        BytecodeClass clazz;
        try
        {
            clazz = process.lookupClass(this.classname);
        }
        catch (NoSuchElementException ex)
        {
            // Returning here leaves `bytecodeMethod` as it was, so a later `execute` throws unless
            // an earlier `link` succeeded.
            InterpreterContext.feedback().linkError("method: " + this.classname + "." + this.methodname + ", class not found: " + this.classname);
            return;
        }
        this.bytecodeMethod = clazz.findMethod(this.methodname, this.paramTypes);
    }

    public void execute(ExecutionFrame frame)
    {
        if (this.bytecodeMethod == null)
            throw new IllegalStateException("not linked: " + this.classname + "." + this.methodname);
        // The prepared frame goes on the thread of the frame being executed.
        this.bytecodeMethod.pushPreparedFrameOn(frame.thread);
    }
}
