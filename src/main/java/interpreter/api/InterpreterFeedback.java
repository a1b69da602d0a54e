/*
 * Callbacks through which the interpreter reports each stage: bridging, parsing, compiling,
 * linking and executing, with error hooks. registerClass calls compiled once for each class it
 * registers.
 */
package interpreter.api;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public interface InterpreterFeedback {
	public void bridging(Class<?> clazz);
	public void bridging(Field field);
	public void bridging(Method method);
	
	public void parsing(String disassembly);
	public void parsingError(Exception e);
	public void compiling(String disassembly);
	public void compilingError(Exception e);
	public void compiled(BytecodeClass clazz);
	
	public void linking(String instruction);
	public void linkError(String message);
	
	public boolean isLoggingExecution();
	public void executing(String instruction);
	public void executingAdvanced(String details);
}
