/*
 * Declares a single lookup that returns the tracks found at a given point.
 */
package quarovan.tracks2;

import quarovan.math.Vec3;

public interface TrackNexus {

	Iterable<Track> getTracksAt(Vec3 point);
}
