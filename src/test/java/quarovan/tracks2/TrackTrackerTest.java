/*
 * Builds three connected pieces: a straight, a quarter circle of radius 50 and another straight.
 * It checks how the pieces join, and how a TrackTracker moves along them in either direction and
 * reports its position and heading. It also checks that a TrackTrackerChain keeps trackers at
 * fixed spacings behind its head. Headings are compared by cosine and sine, so values a full turn
 * apart count as equal.
 */
package quarovan.tracks2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import quarovan.math.Vec3;
import quarovan.math.VecMath;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TrackTrackerTest {

	// (0,0) -> (100,0), a quarter circle turning to +z, then (150,50) -> (150,150); open at both ends
	private final StraightTrack t0 = new StraightTrack(new Vec3(0, 0, 0), new Vec3(100, 0, 0));
	/**
	 * Passing true lays the new piece at the old piece's B end; the false cases further down lay
	 * it at the A end.
	 */
	private final CircleTrack t1 = CircleTrack.from(this.t0, true, 50, 90);
	private final StraightTrack t2 = StraightTrack.from(this.t1, true, 100);
	/**
	 * The quarter circle's length: a quarter of 2π times 50.
	 */
	private final float curve = 25 * (float) Math.PI;

	public TrackTrackerTest() {
		// connect links the pieces in both directions, as the getTrackAt checks show.
		Track.connect(this.t0, this.t1);
		Track.connect(this.t1, this.t2);
	}

	private static void assertAt(float x, float z, Vec3 v) {
		assertEquals(x, v.x, 0.01F);
		assertEquals(z, v.z, 0.01F);
	}

	private static void assertHeading(float degrees, float actual) {
		assertEquals(Math.cos(Math.toRadians(degrees)), Math.cos(Math.toRadians(actual)), 0.001);
		assertEquals(Math.sin(Math.toRadians(degrees)), Math.sin(Math.toRadians(actual)), 0.001);
	}

	@Test
	public void piecesConnect() {
		assertEquals(this.curve, this.t1.length(), 0.01F);
		assertAt(100, 0, this.t1.getPointA());
		assertAt(150, 50, this.t1.getPointB());
		assertAt(150, 150, this.t2.getPointB());
		assertSame(this.t1, this.t0.getTrackAtB());
		assertSame(this.t0, this.t1.getTrackAtA());
		assertSame(this.t2, this.t1.getTrackAtB());
		assertTrue(Track.canConnect(this.t2, this.t1));
		// t2 and t1 share the point (150,50), while t0 and t2 share no end point.
		assertFalse(Track.canConnect(this.t0, this.t2));
	}

	@Test
	public void trackerCrossesPiecesAndStopsAtTheOpenEnd() {
		TrackTracker tracker = new TrackTracker(this.t0, true);
		// 100 along t0, the whole curve, then 50 into t2 brings the tracker to (150,100) heading
		// 90.
		assertTrue(tracker.moveForward(100 + this.curve + 50));
		assertAt(150, 100, tracker.fillPosition(new Vec3()));
		assertHeading(90, tracker.getOrientation());
		// Only 50 of t2 remain, so moving 60 returns false and the tracker stops at the open end
		// (150,150).
		assertFalse(tracker.moveForward(60));
		assertAt(150, 150, tracker.fillPosition(new Vec3()));
	}

	@Test
	public void headingAndNewPiecesFollowTheDirectionOfTravel() {
		// Passing false starts at t2's B end travelling towards A, so the heading is 270, facing
		// -z.
		TrackTracker back = new TrackTracker(this.t2, false);
		assertHeading(270, back.getOrientation());
		assertTrue(back.moveForward(100 + this.curve / 2));
		// Halfway round the curve the heading is 225, midway between 270 and 180.
		assertHeading(225, back.getOrientation());
		assertTrue(back.moveForward(this.curve / 2 + 50));
		// The other half of the curve plus 50 back along t0 leaves the tracker at (50,0) facing
		// -x.
		assertAt(50, 0, back.fillPosition(new Vec3()));
		assertHeading(180, back.getOrientation());

		// laid on from A, away from the old piece
		assertAt(-50, 0, StraightTrack.from(this.t0, false, 50).getPointB());
		assertAt(-50, -50, CircleTrack.from(this.t0, false, 50, 90).getPointB());
	}

	@Test
	public void chainKeepsItsSpacings() {
		TrackTrackerChain chain = new TrackTrackerChain(new TrackTracker(this.t0, true));
		// Three trackers follow the head, each one the given spacing behind the one before.
		float[] spacings = { 10, 30, 10 };
		for (float spacing : spacings) {
			chain.add(spacing);
		}
		for (float step : new float[] { 90, 80 }) {
			assertTrue(chain.moveForward(step));
			// Spacing is measured as the straight flat distance between points; after the 80 step
			// all four trackers lie on the curve, and the distances must still match.
			chain.tick();
			List<Vec3> points = new ArrayList<>();
			chain.getPoints().forEach(points::add);
			for (int i = 0; i < spacings.length; i++) {
				assertEquals(spacings[i], VecMath.distanceFlat(points.get(i), points.get(i + 1)), 0.01F);
			}
		}

		List<TrackTracker> trackers = new ArrayList<>();
		chain.getTrackers().forEach(trackers::add);
		List<TrackTrackerPair> wagons = new ArrayList<>();
		// With four trackers and groups of two, there are two pairs; the second pair holds
		// trackers 2 and 3.
		chain.getPairs(2).forEach(wagons::add);
		assertEquals(2, wagons.size());
		assertSame(trackers.get(2), wagons.get(1).head());
		assertSame(trackers.get(3), wagons.get(1).tail());
	}

	/**
	 * The timeout turns a hang in the chain into a test failure instead of a blocked run.
	 */
	@Test(timeout = 5000)
	public void trackerAddedAfterMovingStartsAtTheBack() {
		TrackTrackerChain chain = new TrackTrackerChain(new TrackTracker(this.t0, true));
		chain.add(30);
		chain.moveForward(50);
		chain.tick();
		// Added after the chain has moved, the new tracker starts 10 behind the last one: head at
		// 50, then 20, then 10, so a move of 15 gives 65, 35 and 25.
		chain.add(10);
		chain.moveForward(15);
		chain.tick();
		List<Vec3> points = new ArrayList<>();
		chain.getPoints().forEach(points::add);
		assertAt(35, 0, points.get(1));
		assertAt(25, 0, points.get(2));
	}
}
