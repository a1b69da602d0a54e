package quarovan.data.tuples;

/**
 * Two ints held together, equal by value, so usable as a map key.
 */
public class IntPair {
	private final int a, b;

	public IntPair(int a, int b) {
		this.a = a;
		this.b = b;
	}

	public int a() { return this.a; }
	public int b() { return this.b; }

	@Override public boolean equals(Object obj) {
		return obj instanceof IntPair && ((IntPair) obj).a == this.a && ((IntPair) obj).b == this.b;
	}

	@Override public int hashCode() {
		return this.a * 31 + this.b;
	}
}
