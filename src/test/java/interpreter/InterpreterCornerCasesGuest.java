package interpreter;

import interpreter.testclasses.Sys;

/**
 * Guest code that InterpreterCornerCasesTest compiles into an interpreter process from its class file.
 */
public class InterpreterCornerCasesGuest {
	public static String name;
	public static String none;

	byte b;
	short s;
	char c;
	boolean z;
	int i;

	public static int cast() {
		Object o = null;
		String str = (String) o;
		int n = 0;
		for (int k = 0; k < 4; k++)
			n += k;
		return n;
	}

	public static String statics() {
		name = "abc";
		return name;
	}

	public static String none() {
		return none;
	}

	public int fields() {
		b = -2;
		s = 300;
		c = 'x';
		z = true;
		i = 7;
		return b + s + c + (z ? 1 : 0) + i;
	}

	public static int length(byte[] array) {
		return array.length;
	}

	public static int yields() {
		Sys.yield();
		return 1;
	}

	public static int nanCompare() {
		int izero = 0;
		float zero = izero; // FCONST_0 and DCONST_0 are not handled
		double dnan = zero / zero; // a long or double local must take an even slot
		float nan = (float) dnan;
		return (nan > zero ? 1 : 0) + (dnan > zero ? 2 : 0) + (nan < zero ? 4 : 0) + (dnan < zero ? 8 : 0);
	}

	public static int overloaded() {
		return 0;
	}

	public static int overloaded(int k) {
		return k + 1;
	}

	public void set(int v) {
		i = v;
	}

	public static long shifts() {
		long v = -256;
		int n = 4;
		return (v << n) + (v >> n) + (v >>> n);
	}

	public static long scaled(long v, int n) {
		return v * n;
	}

	public static long callsScaled() {
		return scaled(3L, 5);
	}

	public static long half(long v) {
		return v / 2;
	}
}

// Package-private, so its default constructor and its method are declared without modifiers.
class InterpreterCornerCasesDeclarations {
	static final int LIMIT = 4;
	static final String TEXT = "f(x) = y";

	int limit() {
		return LIMIT;
	}
}

// Kept apart, so that its constants can fail only their own class at link time.
class InterpreterCornerCasesConstants {
	public static long constants() {
		long l = 10000000000L;
		int i = 100000;
		float f = 1.5f;
		double d = 2.5;
		return i + l + (long) (f * d);
	}
}
