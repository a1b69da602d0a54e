/*
 * Plain mutable two-component float vector, public fields and no methods.
 */
package quarovan.vecmath;

public class Vector2f {
	public float x, y;
}
