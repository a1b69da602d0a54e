package quarovan.tracks2;

import quarovan.math.Vec3;
import quarovan.math.VecMath;

import java.util.ArrayList;
import java.util.List;

public class TrackTrackerChain {

	private final List<TrackTracker> trackers = new ArrayList<>();
	private final List<Float> spacings = new ArrayList<>();

	public TrackTrackerChain(TrackTracker puller) {
		this.trackers.add(puller);
	}

	/**
	 * Adds a last tracker, starting on the chain's last tracker, to be kept spacing behind it.
	 */
	public void add(float spacing) {
		this.trackers.add(new TrackTracker(this.trackers.get(this.trackers.size() - 1)));
		this.spacings.add(spacing);
	}

	public boolean moveForward(float distance) {
		return this.trackers.get(0).moveForward(distance);
	}

	/**
	 * Moves each follower forward until it is its spacing (in a straight line) behind the one
	 * before it. Moving by the surplus never overshoots, as the distance shrinks at most by the
	 * distance moved. A follower stops at an open end.
	 */
	public void tick() {
		Vec3 ahead = new Vec3();
		Vec3 self = new Vec3();
		for (int i = 1; i < this.trackers.size(); i++) {
			TrackTracker tracker = this.trackers.get(i);
			this.trackers.get(i - 1).fillPosition(ahead);
			float spacing = this.spacings.get(i - 1);
			float surplus;
			while ((surplus = VecMath.distanceFlat(ahead, tracker.fillPosition(self)) - spacing) > 0.01F) {
				if (!tracker.moveForward(surplus)) {
					break;
				}
			}
		}
	}

	public Iterable<TrackTracker> getTrackers() {
		return this.trackers;
	}

	public Iterable<Vec3> getPoints() {
		List<Vec3> points = new ArrayList<>();
		for (TrackTracker tracker : this.trackers) {
			points.add(tracker.fillPosition(new Vec3()));
		}
		return points;
	}

	/**
	 * Splits the trackers into consecutive groups of n, each given as its first and last tracker.
	 */
	public Iterable<TrackTrackerPair> getPairs(int n) {
		List<TrackTrackerPair> pairs = new ArrayList<>();
		for (int i = 0; i + n <= this.trackers.size(); i += n) {
			pairs.add(new TrackTrackerPair(this.trackers.get(i), this.trackers.get(i + n - 1)));
		}
		return pairs;
	}
}
