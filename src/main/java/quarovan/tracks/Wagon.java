/*
 * A wagon's fixed length and a three-element position array that Train fills in place.
 */
package quarovan.tracks;

public class Wagon {

	public final float length;
	public final float[] atCoords = new float[3];

	public Wagon(float length) {
		this.length = length;
	}
}
