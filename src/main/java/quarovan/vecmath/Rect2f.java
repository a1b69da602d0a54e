/*
 * Plain mutable rectangle: a corner offset vector plus a size vector.
 */
package quarovan.vecmath;

public class Rect2f {
	/**
	 * Top-left corner.
	 */
	public Vector2f offset;
	public Vector2f size;
}
