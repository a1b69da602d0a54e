package quarovan.tracks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TracksTest {

	private static float[] at(Track track, float distance) {
		float[] xyz = new float[3];
		track.fillCoords(distance, xyz);
		return xyz;
	}

	@Test
	public void lengthAndPointsOfATrack() {
		// heading 0 runs along +x; a positive radius turns left, towards -z
		Track track = new Track(10, 5, 20, 0);
		track.addStraight(100);
		track.addCurveWithArc(50, (float) Math.PI / 2);
		track.addCurveWithLength(-50, 25 * (float) Math.PI);
		assertEquals(100 + 50 * Math.PI, track.getTotalLength(), 0.01);

		assertArrayEquals(new float[] { 60, 5, 20 }, at(track, 50), 0.01F);
		assertArrayEquals(new float[] { 160, 5, -30 }, at(track, 100 + 25 * (float) Math.PI), 0.01F);
		assertArrayEquals(new float[] { 210, 5, -80 }, at(track, track.getTotalLength()), 0.01F);
		// outside the track, the nearest end
		assertArrayEquals(new float[] { 10, 5, 20 }, at(track, -5), 0.01F);
		assertArrayEquals(new float[] { 210, 5, -80 }, at(track, 1000), 0.01F);
	}

	@Test
	public void wagonsFollowBehindTheEngineAfterAdjust() {
		Track track = new Track(0, 0, 0, 0);
		track.addStraight(200);
		Train train = new Train(track, 100);
		train.addWagon(30);
		train.addWagon(20);
		train.adjust();
		assertArrayEquals(new float[] { 70, 0, 0 }, train.wagons.get(0).atCoords, 0.01F);
		assertArrayEquals(new float[] { 50, 0, 0 }, train.wagons.get(1).atCoords, 0.01F);

		train.distanceOnTrack += 10;
		train.adjust();
		assertArrayEquals(new float[] { 80, 0, 0 }, train.wagons.get(0).atCoords, 0.01F);
	}
}
