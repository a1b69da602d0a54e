/*
 * Holder for the first and last tracker of one group built by TrackTrackerChain.getPairs.
 */
package quarovan.tracks2;

public class TrackTrackerPair {

	private final TrackTracker head, tail;

	TrackTrackerPair(TrackTracker head, TrackTracker tail) {
		this.head = head;
		this.tail = tail;
	}

	public TrackTracker head() {
		return head;
	}

	public TrackTracker tail() {
		return tail;
	}
}
