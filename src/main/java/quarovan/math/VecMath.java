package quarovan.math;

/**
 * Vector helpers. "Flat" means the x-z plane: y is ignored.
 */
public class VecMath {

	public static float squaredDistanceFlat(Vec3 a, Vec3 b) {
		float dx = b.x - a.x;
		float dz = b.z - a.z;
		return dx * dx + dz * dz;
	}

	public static float distanceFlat(Vec3 a, Vec3 b) {
		return (float) Math.sqrt(squaredDistanceFlat(a, b));
	}

	public static boolean isInRangeFlat(Vec3 a, Vec3 b, float max) {
		return squaredDistanceFlat(a, b) <= max * max;
	}

	/**
	 * Degrees of atan2(to.z - from.z, to.x - from.x).
	 */
	public static float angleToFlat3D(Vec3 from, Vec3 to) {
		return (float) Math.toDegrees(Math.atan2(to.z - from.z, to.x - from.x));
	}

	/**
	 * out = a + (b - a) * t; returns out.
	 */
	public static Vec3 lerp(float t, Vec3 a, Vec3 b, Vec3 out) {
		return out.load(a.x + (b.x - a.x) * t, a.y + (b.y - a.y) * t, a.z + (b.z - a.z) * t);
	}
}
