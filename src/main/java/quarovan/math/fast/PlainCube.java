/*
 * Represents an axis-aligned cube by its minimum corner and edge length. It can split into eight
 * half-size octants, or produce its inscribed sphere and the sphere that encloses it for the
 * raytracer.
 */
package quarovan.math.fast;

public class PlainCube {
	public float x, y, z, dim;

	public PlainCube[] split () {
		float half = this.dim * 0.5f;

		PlainCube[] oct = new PlainCube[8];
		for (int i = 0; i < 8; i++) {
			oct[i] = new PlainCube();
			// Bits 0, 1 and 2 of i choose the x, y and z offsets: octant 5, binary 101, starts at
			// x+half, y, z+half.
			oct[i].x = this.x + half * ((i >> 0) & 1);
			oct[i].y = this.y + half * ((i >> 1) & 1);
			oct[i].z = this.z + half * ((i >> 2) & 1);
			oct[i].dim = half;
		}

		return oct;
	}

	public Raytracer.PlainSphere createInnerSphere () {
		float half = this.dim * 0.5f;

		Raytracer.PlainSphere sphere = new Raytracer.PlainSphere();
		sphere.x = this.x + half;
		sphere.y = this.y + half;
		sphere.z = this.z + half;
		sphere.radius = half;
		return sphere;
	}

	public Raytracer.PlainSphere createOuterSphere () {
		Raytracer.PlainSphere sphere = this.createInnerSphere();
		// Scaling the inner radius half by sqrt(3) reaches the corners, since each corner lies
		// half·sqrt(3) from the centre.
		sphere.radius *= SQRT_3;
		return sphere;
	}

	// sqrt(3) is the farthest distance between any point in a 1x1x1 cube and its origin
	private static final float SQRT_3 = (float) Math.sqrt(3);
}
