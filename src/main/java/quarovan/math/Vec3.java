/*
 * Mutable 3D vector with public fields; each load overwrites all three components and returns
 * this, so calls can chain.
 */
package quarovan.math;

public class Vec3 {
	public float x, y, z;

	public Vec3() {
	}

	public Vec3(float x, float y, float z) {
		this.load(x, y, z);
	}

	/**
	 * Copies the components, so later changes to v do not show here.
	 */
	public Vec3(Vec3 v) {
		this.load(v);
	}

	public Vec3 load(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}

	public Vec3 load(Vec3 v) {
		return this.load(v.x, v.y, v.z);
	}
}
