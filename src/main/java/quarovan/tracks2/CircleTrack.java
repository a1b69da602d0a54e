/*
 * Models a circular arc in the x–z plane around a fixed origin, with every angle in degrees. A
 * point on the arc is origin plus radius times (cos, sin) of an angle between startAngle and
 * startAngle + diffAngle. The sign of diffAngle gives the turning side. The factory from builds an
 * arc that continues tangentially from the end of another track.
 */
package quarovan.tracks2;

import quarovan.math.Vec3;

public class CircleTrack extends Track {

	private final Vec3 origin;
	private final float radius;
	private final float startAngle;
	private final float diffAngle;
	private final float length;

	public CircleTrack(Vec3 origin, float radius, float startAngle, float diffAngle) {
		if (radius <= 0) {
			// arc sign determines direction (left/right)
			throw new IllegalStateException();
		}
		// Allows at most one full turn either way; 0 is accepted and gives a zero-length arc.
		if (diffAngle < -360 || diffAngle > 360) {
			throw new IllegalStateException();
		}
		float circumference = (float) (2 * Math.PI) * radius;

		this.origin = new Vec3(origin);
		this.radius = radius;
		this.startAngle = startAngle;
		this.diffAngle = diffAngle;
		// Arc length is the swept fraction of the circumference: a radius of 50 with a diffAngle
		// of -45 gives 45 / 360 * 2π * 50 ≈ 39.27.
		this.length = Math.abs(diffAngle) / 360 * circumference;
	}

	public static CircleTrack from(Track track, boolean aToB, float radius, float diffAngle) {
		Vec3 end = (aToB ? track.getPointB() : track.getPointA());
		// With aToB false, calcRatio turns length() into ratio 0, so this is the heading at point
		// A, matching the end chosen above.
		float orientation = track.getOrientationAt(track.length(), aToB);
		// The centre lies 90 degrees to the left or right of the heading, depending on which way
		// the arc turns.
		float adjust = (diffAngle < 0 ? -90 : +90);
		float orientationToOrigin = (orientation + adjust);

		double theta = Math.toRadians(orientationToOrigin);
		float x = end.x + (float) Math.cos(theta) * radius;
		float z = end.z + (float) Math.sin(theta) * radius;
		Vec3 origin = new Vec3(x, end.y, z);

		// orientation - adjust is orientationToOrigin + 180 modulo 360, the angle from the new
		// origin back to end, so point A of the new arc lands on that end.
		return new CircleTrack(origin, radius, orientation - adjust, diffAngle);
	}

	@Override
	public float length() {
		return length;
	}

	@Override
	public Vec3 getPointA() {
		double theta = Math.toRadians(startAngle);

		float x = origin.x + (float) Math.cos(theta) * radius;
		float z = origin.z + (float) Math.sin(theta) * radius;
		return new Vec3(x, origin.y, z);
	}

	@Override
	public Vec3 getPointB() {
		double theta = Math.toRadians(startAngle + diffAngle);

		float x = origin.x + (float) Math.cos(theta) * radius;
		float z = origin.z + (float) Math.sin(theta) * radius;
		return new Vec3(x, origin.y, z);
	}

	@Override
	public Vec3 getPointAt(float distance, boolean aToB, Vec3 result) {
		float ratio = this.calcRatio(distance, aToB);

		// Ratio 0 gives startAngle (point A) and ratio 1 gives startAngle + diffAngle (point B).
		double theta = Math.toRadians(startAngle + diffAngle * ratio);

		float x = origin.x + (float) Math.cos(theta) * radius;
		float z = origin.z + (float) Math.sin(theta) * radius;
		return result.load(x, origin.y, z);
	}

	@Override
	public float getOrientationAt(float distance, boolean aToB) {
		// The tangent is the radius angle turned 90 degrees towards the direction of travel along
		// the arc, and turned around when travelling from B to A.
		return startAngle + diffAngle * this.calcRatio(distance, aToB) + (diffAngle < 0 ? -90F : +90F) + (aToB ? 0 : 180);
	}
}
