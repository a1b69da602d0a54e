package quarovan.misc;

import quarovan.math.Vec2;

public class BezierCurve {

	/**
	 * The point at t of the cubic Bezier curve p0..p3, a new Vec2 each call.
	 */
	public static Vec2 interpolate(float t, Vec2 p0, Vec2 p1, Vec2 p2, Vec2 p3) {
		float u = 1 - t;
		float b0 = u * u * u, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
		return new Vec2(b0 * p0.x + b1 * p1.x + b2 * p2.x + b3 * p3.x, b0 * p0.y + b1 * p1.y + b2 * p2.y + b3 * p3.y);
	}
}
