package quarovan.math.fast;

public class RawIntersectionMath {

	/**
	 * Length of the ray's path (origin o, normalised direction d) inside the sphere, counting only
	 * the part ahead of the origin; 0 on a miss.
	 */
	public static float intersectionLengthSphereRay(float sx, float sy, float sz, float radius, float ox, float oy, float oz, float dx, float dy, float dz) {
		float lx = sx - ox, ly = sy - oy, lz = sz - oz;
		float along = lx * dx + ly * dy + lz * dz;
		float d2 = lx * lx + ly * ly + lz * lz - along * along;
		if (d2 > radius * radius) return 0;
		float half = (float) Math.sqrt(radius * radius - d2);
		return Math.max(0, along + half) - Math.max(0, along - half);
	}
}
