package quarovan.math;

public class FastMath {

	public static float atan2Deg(float y, float x) {
		return (float) Math.toDegrees(Math.atan2(y, x));
	}

	/**
	 * True when the low bits of v are all 0 or all 1.
	 */
	public static boolean areLowBitsEqual(int v, int bits) {
		int mask = bits >= 32 ? -1 : (1 << bits) - 1;
		return (v & mask) == 0 || (v & mask) == mask;
	}
}
