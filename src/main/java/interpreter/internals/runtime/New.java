/*
 * Allocates a new instance of a named interpreted class on the heap and pushes its reference. The
 * Java Class is looked up at construction, but the interpreted class is resolved and cached on the
 * first execute.
 */
package interpreter.internals.runtime;

import interpreter.api.BytecodeClass;
import interpreter.api.ExecutionFrame;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.InterpreterTypeUtil;

public class New {

	public final String className;
	/**
	 * Cached after the first lookup and null until the instruction first runs.
	 */
	public BytecodeClass clazz;
	public final Class<?> classType;

	public New(String className) {
		this.className = className;
		this.classType = InterpreterTypeUtil.lookupClass(className);
	}

	@Override
	public int hashCode() {
		return this.className.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof New == false)
			return false;

		New that = (New) obj;

		if (!this.className.equals(that.className))
			return false;

		return true;
	}

	public void link(InterpreterProcess process) {
		// the class is resolved lazily on first execution
	}

	public void execute(ExecutionFrame frame) {
		// Logging happens before the lookup, so an allocation of a missing class still appears in
		// the execution log.
		if (InterpreterContext.feedback().isLoggingExecution()) {
			InterpreterContext.feedback().executingAdvanced("NEW." + this.className);
		}

		if (clazz == null)
			clazz = frame.thread.process.lookupClass(className);

		int pntr = frame.thread.process.heap.mallocInstance(clazz);
		// The reference goes onto the thread's current frame, taken from the thread rather than
		// from the frame passed in.
		frame.thread.currentFrame().pushReference(pntr);
	}
}
