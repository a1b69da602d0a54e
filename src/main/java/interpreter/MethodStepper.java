package interpreter;

import interpreter.api.BytecodeClass;
import interpreter.api.BytecodeMethod;
import interpreter.api.ExecutionFrame;
import interpreter.api.ExecutionThread;
import interpreter.api.InterpreterContext;
import interpreter.api.InterpreterProcess;
import interpreter.api.util.InterpreterTypeUtil;

import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

/**
 * Runs one method on its own ExecutionThread. A call-site frame with no method holds the arguments
 * at the bottom of the thread.
 */
public class MethodStepper {

	private final ExecutionFrame callsite;

	public MethodStepper(InterpreterProcess process, Method method, Object[] args) {
		this.callsite = createThread(process, method, args);
		if (callsite.method != null) {
			throw new IllegalStateException();
		} // there is no underlying method for this callsite
	}

	public ExecutionFrame getCurrentFrame() {
		return callsite.thread.currentFrame();
	}

	public boolean stepUntilYield() throws Throwable {
		ExecutionThread thread = callsite.thread;
		// The current thread is set before every step because several steppers may share one
		// context and be stepped in turn.
		InterpreterContext.setCurrentThread(thread);
		return thread.stepUntilYield();
	}

	public boolean stepUntilYield(int maxInstructions) throws Throwable {
		ExecutionThread thread = callsite.thread;
		InterpreterContext.setCurrentThread(thread);
		return thread.stepUntilYield(maxInstructions);
	}

	private static ExecutionFrame createThread(InterpreterProcess process, Method method, Object... args) {
		// Converts the binary name to the slash form that lookupClass is given, e.g.
		// interpreter/testclasses/Sys.
		String classname = method.getDeclaringClass().getName().replace('.', '/');
		return createThread(process, classname, method.getName(), method.getParameterTypes(), args);
	}

	private static ExecutionFrame createThread(InterpreterProcess process, String classname, String methodname, Class<?>[] parameterTypes, Object... args) {
		String threadName = "unnamed";
		int maxStackFrameDepth = 64;

		BytecodeClass clazz = process.lookupClass(classname);
		// The typed lookup tells overloads apart; an absent method throws NoSuchElementException.
		BytecodeMethod mthd = clazz.findMethod(methodname, parameterTypes);

		ExecutionThread thread = new ExecutionThread(mthd.clazz.process, threadName, maxStackFrameDepth);
		return prepareCallsite(thread, mthd, args);
	}

	private static ExecutionFrame prepareCallsite(ExecutionThread thread, BytecodeMethod mthd, Object... args) {
		if (thread.process != mthd.clazz.process) {
			throw new IllegalStateException("process mismatch");
		}

		// The receiver takes one slot, a long or double two. The stack never has fewer than 2
		// slots.
		int argsCount = mthd.isStatic ? 0 : 1;
		for (Class<?> type : mthd.parameterTypes)
			argsCount += InterpreterTypeUtil.isNarrow(type) ? 1 : 2;
		int stacksize = Math.max(argsCount, 2);

		ExecutionFrame callSite = new ExecutionFrame(null, thread, stacksize);
		// The receiver goes at the bottom and the last argument on top, as at a call site. A boxed
		// primitive is pushed as its primitive; a reference, given as an Integer, as that int.
		for (int i = 0; i < args.length; i++) {
			InterpreterTypeUtil.pushTypedValueOnStack(callSite, MethodType.methodType(args[i].getClass()).unwrap().returnType(), args[i]);
		}
		// Catches an args array that does not match the method's receiver and parameters.
		if (callSite.stackSize() != argsCount) {
			throw new IllegalStateException("parameter count mismatch: " + callSite.stackSize() + "/" + argsCount);
		}
		// The call-site frame was pushed on construction, so the method's frame lands above it.
		mthd.pushPreparedFrameOn(thread);
		return callSite;
	}
}
