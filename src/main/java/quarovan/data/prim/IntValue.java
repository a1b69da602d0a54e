package quarovan.data.prim;

/**
 * A readable and writable int.
 */
public interface IntValue {
	public int get();
	public void set(int val);
}
