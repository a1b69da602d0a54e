/*
 * Hook attached through BytecodeMethod.impl; call receives the caller's frame and returns a frame.
 */
package interpreter.api;

public interface BytecodeMethodReplacement {
	
	ExecutionFrame call(ExecutionFrame callSite);
}
