/*
 * Keeps a feedback sink and the current step-thread for each Java thread. Values read as null
 * until set on that same thread, so setup must come before registerClass, which calls feedback().
 */
package interpreter.api;

public class InterpreterContext {
	private static ThreadLocal<InterpreterFeedback> feedback = new ThreadLocal<>();
	private static ThreadLocal<ExecutionThread> currentThread = new ThreadLocal<>();
	
	public static void setup(InterpreterFeedback feedback) {
		InterpreterContext.feedback.set(feedback);
	}
	
	public static void setCurrentThread(ExecutionThread thread) {
		InterpreterContext.currentThread.set(thread);
	}
	
	public static ExecutionThread currentThread() {
		return InterpreterContext.currentThread.get();
	}
	
	public static InterpreterFeedback feedback() {
		return InterpreterContext.feedback.get();
	}
}
