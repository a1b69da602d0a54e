/*
 * Defines the geometry every track piece provides (length, end points, point and heading at a
 * distance in either direction) and a doubly linked graph of neighbours at each end. connect links
 * two tracks at their nearest pair of endpoints, each end taking at most one neighbour.
 * figureOutNextDirection tells a traveller which way to run along the next track. Distances are
 * measured flat, in x and z.
 */
package quarovan.tracks2;

import quarovan.math.Vec3;
import quarovan.math.VecMath;

public abstract class Track {

	public abstract float length();

	// a/b relate to their orientation, not their linkage to other tracks
	public abstract Vec3 getPointA();

	public abstract Vec3 getPointB();

	// fills and returns the given result vector
	public abstract Vec3 getPointAt(float distance, boolean aToB, Vec3 result);

	public abstract float getOrientationAt(float distance, boolean aToB);

	// ----------------------------------------

	float calcRatio(float distance, boolean aToB) {
		// Distance is measured from the entry end and must lie in [0, length]. For example, 25 on
		// a 100-long track gives 0.25 from A to B, or 0.75 from B to A.
		if (distance < 0F || distance > length()) {
			throw new IllegalStateException();
		}
		float ratio = distance / length();
		if (aToB == false) {
			ratio = (1 - ratio);
		}
		return ratio;
	}

	// ----------------------------------------

	private Track p1track = null;
	private Track p2track = null;

	public Track getTrackAtA() {
		return p1track;
	}

	public Track getTrackAtB() {
		return p2track;
	}

	public static boolean canConnect(Track a, Track b) {
		Vec3 ap1 = a.getPointA();
		Vec3 ap2 = a.getPointB();
		Vec3 bp1 = b.getPointA();
		Vec3 bp2 = b.getPointB();

		// Squared distances are compared with 0.001, so ends about 0.0316 apart still count as
		// touching.
		float a1b1 = VecMath.squaredDistanceFlat(ap1, bp1);
		float a1b2 = VecMath.squaredDistanceFlat(ap1, bp2);
		float a2b1 = VecMath.squaredDistanceFlat(ap2, bp1);
		float a2b2 = VecMath.squaredDistanceFlat(ap2, bp2);

		float min = Math.min(a1b1, Math.min(a1b2, Math.min(a2b1, a2b2)));

		if (min < 0.001F) {
			return true;
		}
		return false;
	}

	public static void connect(Track a, Track b) {
		Vec3 ap1 = a.getPointA();
		Vec3 ap2 = a.getPointB();
		Vec3 bp1 = b.getPointA();
		Vec3 bp2 = b.getPointB();

		float a1b1 = VecMath.squaredDistanceFlat(ap1, bp1);
		float a1b2 = VecMath.squaredDistanceFlat(ap1, bp2);
		float a2b1 = VecMath.squaredDistanceFlat(ap2, bp1);
		float a2b2 = VecMath.squaredDistanceFlat(ap2, bp2);

		float min = Math.min(a1b1, Math.min(a1b2, Math.min(a2b1, a2b2)));

		if (min > 0.001F) {
			throw new IllegalStateException();
		}

		// On ties, the first match in the order A–A, A–B, B–A, B–B wins. Each end can be linked
		// once; linking an end a second time throws.
		if (a1b1 == min) {
			if (a.p1track != null) {
				throw new IllegalStateException();
			}
			if (b.p1track != null) {
				throw new IllegalStateException();
			}
			a.p1track = b;
			b.p1track = a;
			return;
		}

		if (a1b2 == min) {
			if (a.p1track != null) {
				throw new IllegalStateException();
			}
			if (b.p2track != null) {
				throw new IllegalStateException();
			}
			a.p1track = b;
			b.p2track = a;
			return;
		}

		if (a2b1 == min) {
			if (a.p2track != null) {
				throw new IllegalStateException();
			}
			if (b.p1track != null) {
				throw new IllegalStateException();
			}
			a.p2track = b;
			b.p1track = a;
			return;
		}

		if (a2b2 == min) {
			if (a.p2track != null) {
				throw new IllegalStateException();
			}
			if (b.p2track != null) {
				throw new IllegalStateException();
			}
			a.p2track = b;
			b.p2track = a;
			return;
		}

		// Reached only if min equals none of the four values, as when a distance is NaN.
		throw new IllegalStateException();
	}

	/**
	 * Returns true when the end being left meets the next track's A, so travel continues A to B
	 * there; it returns false when it meets B.
	 */
	static boolean figureOutNextDirection(Track curr, Track next, boolean aToB) {
		Vec3 thisEnd = (aToB ? curr.getPointB() : curr.getPointA());

		// A tie (both ends of next touch) resolves to A to B.
		float distToA = VecMath.squaredDistanceFlat(thisEnd, next.getPointA());
		float distToB = VecMath.squaredDistanceFlat(thisEnd, next.getPointB());

		float min = Math.min(distToA, distToB);
		if (min > 0.001F) {
			throw new IllegalStateException();
		}

		if (min == distToA) {
			// tracks flow into each other exactly
			return true;
		}
		if (min == distToB) {
			// tracks will be started in backwards direction
			return false;
		}
		throw new IllegalStateException();

	}
}
