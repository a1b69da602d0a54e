package quarovan.math;

/**
 * A 4x4 matrix, row-major, starting as identity. translate, scale and rotY multiply onto the right,
 * so after translate; scale; rotY a point is rotated first, then scaled, then moved.
 */
public class Matrix4 {
	private final float[] m = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1 };

	public void translate(float x, float y, float z) {
		this.mul(new float[] { 1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1 });
	}

	public void scale(float s) {
		this.mul(new float[] { s, 0, 0, 0, 0, s, 0, 0, 0, 0, s, 0, 0, 0, 0, 1 });
	}

	public void rotY(float degrees) {
		float c = (float) Math.cos(Math.toRadians(degrees));
		float s = (float) Math.sin(Math.toRadians(degrees));
		this.mul(new float[] { c, 0, s, 0, 0, 1, 0, 0, -s, 0, c, 0, 0, 0, 0, 1 });
	}

	/**
	 * Transforms v in place, translation included.
	 */
	public void transform(Vec3 v) {
		float[] m = this.m;
		v.load(m[0] * v.x + m[1] * v.y + m[2] * v.z + m[3], m[4] * v.x + m[5] * v.y + m[6] * v.z + m[7], m[8] * v.x + m[9] * v.y + m[10] * v.z + m[11]);
	}

	private void mul(float[] r) {
		float[] t = new float[16];
		for (int i = 0; i < 4; i++)
			for (int j = 0; j < 4; j++)
				for (int k = 0; k < 4; k++)
					t[i * 4 + j] += this.m[i * 4 + k] * r[k * 4 + j];
		System.arraycopy(t, 0, this.m, 0, 16);
	}
}
