/*
 * Follows one position along linked tracks, keeping the current track, the distance from its entry
 * end, the travel direction and a cached point that is updated after every move. moveForward
 * advances by a distance and crosses into linked neighbours as needed, picking the new direction
 * with Track.figureOutNextDirection. At a dead end it stops at the last point and returns false.
 */
package quarovan.tracks2;

import quarovan.math.Vec3;

public class TrackTracker {

	private Track currentTrack;
	private float distanceOnTrack;
	private boolean aToB;

	private final Vec3 position;

	/**
	 * Package-level copy and load give each tracker its own position vector while sharing Track
	 * references.
	 */
	TrackTracker(TrackTracker point) {
		this.currentTrack = point.currentTrack;
		this.distanceOnTrack = point.distanceOnTrack;
		this.aToB = point.aToB;
		this.position = new Vec3(point.position);
	}

	void load(TrackTracker point) {
		this.currentTrack = point.currentTrack;
		this.distanceOnTrack = point.distanceOnTrack;
		this.aToB = point.aToB;
		this.position.load(point.position);
	}

	public TrackTracker(Track track, boolean aToB) {
		position = new Vec3();
		distanceOnTrack = 0;
		this.aToB = aToB;

		this.currentTrack = track;
		this.currentTrack.getPointAt(this.distanceOnTrack, this.aToB, position);
	}

	public Vec3 fillPosition(Vec3 pos) {
		return pos.load(this.position);
	}

	public float getOrientation() {
		return this.currentTrack.getOrientationAt(this.distanceOnTrack, this.aToB);
	}

	public boolean moveForward(float distance) {
		if (distance < 0) {
			throw new IllegalStateException(); // can't go backwards
		}

		float length = this.currentTrack.length();
		float remaining = length - this.distanceOnTrack;

		// Strict comparison: a move of exactly the remaining length crosses onto the next track at
		// distance 0.
		if (distance < remaining) {
			// stays on this track
			this.distanceOnTrack += distance;
			this.currentTrack.getPointAt(distanceOnTrack, aToB, position);
			return true;
		}

		// at this point, we have hit edge of track, find new track
		Track nextTrack;
		if (this.aToB) {
			nextTrack = this.currentTrack.getTrackAtB();
		} else {
			nextTrack = this.currentTrack.getTrackAtA();
		}

		if (nextTrack == null) {
			// end of the line; EOL
			this.distanceOnTrack = this.currentTrack.length();
			this.currentTrack.getPointAt(this.distanceOnTrack, this.aToB, position);
			return false;
		}

		// The direction must be resolved while currentTrack is still the track being left, since
		// it uses that track's exit end.
		this.aToB = Track.figureOutNextDirection(this.currentTrack, nextTrack, this.aToB);

		this.currentTrack = nextTrack;
		this.distanceOnTrack = 0;

		distance -= remaining; // don't skip any distance
		// Recurses once per track crossed. For example, at 90 on a 100-long track, a move of 25
		// enters the next track with 15 left.
		return this.moveForward(distance);
	}
}
