/*
 * Calls down three levels, then throw null raises a NullPointerException in exec3.
 */
package interpreter.testclasses;

public class ThrowTest {

	public static void exec() {
		exec1();
	}

	public static void exec1() {
		exec2();
	}

	public static void exec2() {
		exec3();
	}

	public static void exec3() {
		throw null;
	}


}
