/*
 * Contract for an executable instruction, run against one execution frame.
 */
package interpreter.internals.runtime;

import interpreter.api.ExecutionFrame;

public interface Opcode {

	public void execute(ExecutionFrame frame);
	
}
