/*
 * Reports interpreter events by printing one line per event to standard error, each prefixed with
 * its phase name; parsing and compiling exceptions print their stack traces instead. The flag
 * given at construction is only returned by isLoggingExecution. None of the print methods checks
 * it, so callers decide whether to invoke the executing callbacks.
 */
package interpreter.api.util;

import interpreter.api.BytecodeClass;
import interpreter.api.InterpreterFeedback;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class DefaultInterpreterFeedback implements InterpreterFeedback {
    private final boolean logExecution;

    public DefaultInterpreterFeedback(boolean logExecution) {
        this.logExecution = logExecution;
    }

    @Override
    public boolean isLoggingExecution() {
        return logExecution;
    }

    @Override
    public void parsingError(Exception exc) {
        // Stack traces also go to standard error, so all feedback from this class ends up on one
        // stream.
        exc.printStackTrace();
    }

    @Override
    public void parsing(String line) {
        System.err.println("parsing: " + line);
    }

    @Override
    public void linking(String line) {
        System.err.println("linking: " + line);
    }

    @Override
    public void linkError(String line) {
        System.err.println("link error: " + line);
    }

    @Override
    public void executingAdvanced(String line) {
        System.err.println("executingAdvanced: " + line);
    }

    @Override
    public void executing(String bytecode) {
        System.err.println("executing: " + bytecode);
    }

    @Override
    public void compilingError(Exception exc) {
        exc.printStackTrace();
    }

    @Override
    public void compiling(String instruction) {
        System.err.println("compiling: " + instruction);
    }

    @Override
    public void compiled(BytecodeClass clazz) {
        System.err.println("compiled: " + clazz);
    }

    /**
     * The three bridging overloads share one prefix; the argument's own toString tells a class,
     * field or method apart.
     */
    @Override
    public void bridging(Class<?> clazz) {
        System.err.println("bridging: " + clazz);
    }

    @Override
    public void bridging(Field field) {
        System.err.println("bridging: " + field);
    }

    @Override
    public void bridging(Method method) {
        System.err.println("bridging: " + method);
    }
}
