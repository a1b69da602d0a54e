package quarovan.math.fast;

public class RawIntersectionMath {

	/**
	 * Distance along the ray (origin o, normalised direction d) to the nearest hit of the sphere
	 * ahead of the origin; 0 on a miss.
	 */
	public static float intersectionLengthSphereRay(float sx, float sy, float sz, float radius, float ox, float oy, float oz, float dx, float dy, float dz) {
		float lx = sx - ox, ly = sy - oy, lz = sz - oz;
		float along = lx * dx + ly * dy + lz * dz;
		float d2 = lx * lx + ly * ly + lz * lz - along * along;
		if (d2 > radius * radius) return 0;
		float half = (float) Math.sqrt(radius * radius - d2);
		if (along - half >= 0) return along - half;
		return Math.max(0, along + half);
	}
}
