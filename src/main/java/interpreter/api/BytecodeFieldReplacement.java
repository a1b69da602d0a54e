/*
 * Hook attached through BytecodeField.impl; get and put each receive the frame performing the
 * access.
 */
package interpreter.api;

public interface BytecodeFieldReplacement {
	
	void put(ExecutionFrame callSite);

	void get(ExecutionFrame callSite);
}
