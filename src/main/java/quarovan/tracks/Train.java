package quarovan.tracks;

import java.util.ArrayList;
import java.util.List;

public class Train {

	private final Track track;
	public float distanceOnTrack;
	public final List<Wagon> wagons = new ArrayList<>();

	public Train(Track track, float distanceOnTrack) {
		this.track = track;
		this.distanceOnTrack = distanceOnTrack;
	}

	public void addWagon(float length) {
		this.wagons.add(new Wagon(length));
	}

	/**
	 * Places each wagon one wagon length further back along the track than the one before it,
	 * the first behind the engine.
	 */
	public void adjust() {
		float distance = this.distanceOnTrack;
		for (Wagon wagon : this.wagons) {
			distance -= wagon.length;
			this.track.fillCoords(distance, wagon.atCoords);
		}
	}
}
