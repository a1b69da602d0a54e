package interpreter.testclasses;

public class FibonaciTest {

	// Recursive through invokevirtual on the receiver, which is never read, so a host object works
	// as well as an instance in the interpreter heap.
	public int fibonaci1(int n) {
		if (n < 2) return n;
		return fibonaci1(n - 1) + fibonaci1(n - 2);
	}

	// Iterative, yielding once per step, so a stepper sees n yields before the result.
	public static int fibonaci2(int n) {
		int a = 0;
		int b = 1;
		for (int i = 0; i < n; i++) {
			int sum = a + b;
			a = b;
			b = sum;
			Sys.yield();
		}
		return a;
	}
}
