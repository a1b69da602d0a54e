/*
 * Plain mutable pair of public points, p1 and p2, with no behaviour.
 */
package quarovan.vecmath;

public class Line2f {
	public Vector2f p1, p2;
}
