/*
 * Plain mutable circle: a public origin vector and a radius.
 */
package quarovan.vecmath;

public class Circle2f {
	public Vector2f origin;
	public float radius;
}
