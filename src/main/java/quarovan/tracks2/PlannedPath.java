/*
 * Keeps an ordered queue of tracks to travel. add appends a track only if one of its endpoints
 * lies within 0.001 of an endpoint of the previous track, measured flat; otherwise it throws. next
 * takes tracks off the front and returns null once the queue is empty.
 */
package quarovan.tracks2;

import quarovan.math.Vec3;
import quarovan.math.VecMath;
import quarovan.util.ListUtil;

import java.util.ArrayList;
import java.util.List;

public class PlannedPath {

	private final List<Track> tracks;

	public PlannedPath() {
		this.tracks = new ArrayList<>();
	}

	public PlannedPath(PlannedPath path) {
		// Copies the list, but both paths hold the same Track objects.
		this.tracks = new ArrayList<>(path.tracks);
	}

	public PlannedPath add(Track track) {
		if (this.tracks.isEmpty() == false) {
			// Any of the four endpoint pairings passes, so the new track's orientation relative to
			// the last one is not checked.
			checkTracks(ListUtil.getLast(this.tracks), track, 0.001F);
		}
		this.tracks.add(track);
		return this;
	}

	public Track next() {
		if (this.tracks.isEmpty()) {
			return null;
		}
		// Removal from the front of an ArrayList shifts every remaining element.
		return this.tracks.remove(0);
	}

	private final void checkTracks(Track t1, Track t2, float maxDistance) {
		Vec3 t1a = t1.getPointA();
		Vec3 t1b = t1.getPointB();
		Vec3 t2a = t2.getPointA();
		Vec3 t2b = t2.getPointB();

		if (VecMath.isInRangeFlat(t2a, t1a, maxDistance)) {
			return;
		}
		if (VecMath.isInRangeFlat(t2a, t1b, maxDistance)) {
			return;
		}
		if (VecMath.isInRangeFlat(t2b, t1a, maxDistance)) {
			return;
		}
		if (VecMath.isInRangeFlat(t2b, t1b, maxDistance)) {
			return;
		}

		throw new IllegalStateException("tracks too far apart");
	}
}
