/*
 * Plain mutable triangle: three public corner vectors, no behaviour.
 */
package quarovan.vecmath;

public class Triangle2f {
	public Vector2f p1, p2, p3;
}
