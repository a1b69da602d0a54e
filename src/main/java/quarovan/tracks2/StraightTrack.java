/*
 * Models a level straight track between two copied points. Length and heading are computed once
 * from A to B. The factory from extends another track's end point along that track's heading.
 */
package quarovan.tracks2;

import quarovan.math.Vec3;
import quarovan.math.VecMath;

public class StraightTrack extends Track {

	private final Vec3 p1, p2;
	private final float length;
	private final float orientation;

	public StraightTrack(Vec3 a, Vec3 b) {
		p1 = new Vec3(a);
		p2 = new Vec3(b);
		// Uses exact float equality, so points that differ only by rounding in y are rejected.
		if (p1.y != p2.y) {
			// going up/down not supported on straight track
			throw new IllegalStateException();
		}
		length = VecMath.distanceFlat(a, b);
		// Computed once, from A to B; it does not change along the track.
		orientation = VecMath.angleToFlat3D(p1, p2);
	}

	public static StraightTrack from(Track track, boolean aToB, float length) {
		Vec3 from = (aToB ? track.getPointB() : track.getPointA());
		// Reads the heading at the far end in the travel direction; calcRatio maps length() to
		// that end for either direction.
		float orientation = track.getOrientationAt(track.length(), aToB);

		double theta = Math.toRadians(orientation);
		// A heading of 90 degrees and a length of 100 moves z by about 100 and leaves x almost
		// unchanged.
		float x = from.x + (float) Math.cos(theta) * length;
		float z = from.z + (float) Math.sin(theta) * length;
		Vec3 to = new Vec3(x, from.y, z);

		return new StraightTrack(from, to);
	}

	@Override
	public Vec3 getPointA() {
		return p1;
	}

	@Override
	public Vec3 getPointB() {
		return p2;
	}

	@Override
	public float length() {
		return length;
	}

	@Override
	public Vec3 getPointAt(float distance, boolean aToB, Vec3 result) {
		float ratio = this.calcRatio(distance, aToB);
		// Ratio 0 gives p1 and ratio 1 gives p2; travelling B to A uses a reversed ratio.
		return VecMath.lerp(ratio, p1, p2, result);
	}

	@Override
	public float getOrientationAt(float distance, boolean aToB) {
		// Travelling from B to A faces the opposite way, 180 degrees from the stored A-to-B
		// heading.
		return (aToB ? orientation : orientation + 180);
	}
}
