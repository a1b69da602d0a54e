/*
 * Placeholder opcode meant to be replaced by the Opcode that link returns; running it directly
 * throws.
 */
package interpreter.internals.runtime;

import interpreter.api.ExecutionFrame;

public abstract class OpcodeLinker implements Opcode {

	public abstract Opcode link();

	@Override
	public void execute(ExecutionFrame frame) {
		throw new UnsupportedOperationException("forgot to link?");
	}
}
