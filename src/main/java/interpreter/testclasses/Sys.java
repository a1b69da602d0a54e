/*
 * Static helpers that send printing to standard output and pass dumping and yielding to the
 * interpreter's current execution thread.
 */
package interpreter.testclasses;

import interpreter.api.ExecutionThread;
import interpreter.api.InterpreterContext;

public class Sys {
	public static void dump() {
		ExecutionThread t = InterpreterContext.currentThread();
		t.dump(System.err);
		// Prints the call site of the current frame after the thread dump.
		t.findCallsite(t.currentFrame()).print(System.err,"");
	}
	public static void yield() {
		InterpreterContext.currentThread().yield();
	}

	public static void println() {
		System.out.println();
	}

	public static void println(String msg) {
		System.out.println(msg);
	}

	public static void print(int msg) {
		System.out.print(msg);
	}

	public static void print(String msg) {
		System.out.print(msg);
	}

	public static void exit(int i) {
	}

}
