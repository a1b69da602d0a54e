package quarovan.tracks;

import java.util.ArrayList;
import java.util.List;

public class Track {

	private final float y;
	private float endX, endZ, endHeading;
	private float totalLength = 0;
	private final List<Piece> pieces = new ArrayList<>();

	/**
	 * Starts at (x, y, z) heading the given radians, moving along (cos h, -sin h) in x-z.
	 */
	public Track(float x, float y, float z, float heading) {
		this.y = y;
		this.endX = x;
		this.endZ = z;
		this.endHeading = heading;
	}

	public void addStraight(float length) {
		this.add(0, length);
	}

	/**
	 * A positive radius turns left, a negative one right.
	 */
	public void addCurveWithLength(float radius, float length) {
		this.add(radius, length);
	}

	public void addCurveWithArc(float radius, float radians) {
		this.add(radius, Math.abs(radius) * radians);
	}

	public float getTotalLength() {
		return this.totalLength;
	}

	/**
	 * Fills the point at the given distance; outside [0, total] the nearest end.
	 */
	public void fillCoords(float distance, float[] xyz) {
		distance = Math.max(0, Math.min(distance, this.totalLength));
		xyz[1] = this.y;
		for (Piece piece : this.pieces) {
			if (distance <= piece.length) {
				piece.fill(distance, xyz);
				return;
			}
			distance -= piece.length;
		}
		xyz[0] = this.endX;
		xyz[2] = this.endZ;
	}

	private void add(float radius, float length) {
		Piece piece = new Piece(this.endX, this.endZ, this.endHeading, radius, length);
		float[] end = new float[3];
		piece.fill(length, end);
		this.endX = end[0];
		this.endZ = end[2];
		this.endHeading = piece.headingAt(length);
		this.totalLength += length;
		this.pieces.add(piece);
	}

	private static class Piece {
		final float x, z, heading, radius, length;

		Piece(float x, float z, float heading, float radius, float length) {
			this.x = x;
			this.z = z;
			this.heading = heading;
			this.radius = radius;
			this.length = length;
		}

		float headingAt(float distance) {
			return (this.radius == 0 ? this.heading : this.heading + distance / this.radius);
		}

		void fill(float distance, float[] xyz) {
			if (this.radius == 0) {
				xyz[0] = this.x + (float) Math.cos(this.heading) * distance;
				xyz[2] = this.z - (float) Math.sin(this.heading) * distance;
				return;
			}
			// the heading turns by distance / radius; integrating (cos h, -sin h) gives the arc
			double h = this.headingAt(distance);
			xyz[0] = this.x + this.radius * (float) (Math.sin(h) - Math.sin(this.heading));
			xyz[2] = this.z + this.radius * (float) (Math.cos(h) - Math.cos(this.heading));
		}
	}
}
