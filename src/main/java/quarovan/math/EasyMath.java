package quarovan.math;

/**
 * Small numeric helpers: clamping, range checks, modulo and interpolation.
 */
public class EasyMath {

	public static int clamp(int v, int min, int max) {
		return Math.max(min, Math.min(max, v));
	}

	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	/**
	 * Inclusive at both ends.
	 */
	public static boolean isBetween(float v, float min, float max) {
		return v >= min && v <= max;
	}

	public static boolean isPowerOfTwo(int v) {
		return v > 0 && (v & (v - 1)) == 0;
	}

	/**
	 * Result in [0, m), also for negative v: moduloAbs(-1, 360) is 359.
	 */
	public static int moduloAbs(int v, int m) {
		return ((v % m) + m) % m;
	}

	public static float moduloAbs(float v, float m) {
		float r = v % m;
		return r < 0 ? (r + m) % m : r;
	}

	public static float lerp(float t, float a, float b) {
		return a + t * (b - a);
	}

	/**
	 * Maps x from [x0, x1] onto [y0, y1].
	 */
	public static float interpolate(float x, float x0, float x1, float y0, float y1) {
		return y0 + (x - x0) / (x1 - x0) * (y1 - y0);
	}

	/**
	 * Ease-in-out curve of power k on [0, 1]: slow at both ends, 0 gives 0, 0.5 gives 0.5 and 1
	 * gives 1.
	 */
	public static float transform(float t, int k) {
		if (t < 0.5f) return 0.5f * (float) Math.pow(2 * t, k);
		return 1 - 0.5f * (float) Math.pow(2 - 2 * t, k);
	}
}
