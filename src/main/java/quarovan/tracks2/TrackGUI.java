/*
 * Builds a chain of 13 tracks, each made by a factory from the B end of the one before, links
 * neighbours, and places a TrackTrackerChain driven by a tracker at the start of t0. Painting is
 * also the animation loop. Each frame walks a fresh tracker along the whole route to draw it in
 * red, advances the chain by 0.5 and ticks it. It then draws its points, a crossbar at each
 * tracker and a green outline for each pair. It sleeps 1 ms and requests another repaint.
 */
package quarovan.tracks2;

import quarovan.math.Vec3;
import quarovan.math.VecMath;
import quarovan.misc.gui.UserIO;
import quarovan.util.HighLevel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;

import javax.swing.JPanel;

public class TrackGUI {

	public static void main(String[] args) {
		// From (250, 0, 50) to (230, 0, 75): a length of √1025 ≈ 32.0.
		final StraightTrack t0 = new StraightTrack(new Vec3(250, 0, 50), new Vec3(230, 0, 75));
		final CircleTrack t1 = CircleTrack.from(t0, true, 50, -45);
		final StraightTrack t2 = StraightTrack.from(t1, true, 100);
		final CircleTrack t3 = CircleTrack.from(t2, true, 50, 75);
		final CircleTrack t4 = CircleTrack.from(t3, true, 70, -155);
		final StraightTrack t5 = StraightTrack.from(t4, true, 100);
		final CircleTrack t6 = CircleTrack.from(t5, true, 55, -55);
		final StraightTrack t7 = StraightTrack.from(t6, true, 100);
		final CircleTrack t8 = CircleTrack.from(t7, true, 25, -80);
		final CircleTrack t9 = CircleTrack.from(t8, true, 25, 80);
		final StraightTrack t10 = StraightTrack.from(t9, true, 50);
		final CircleTrack t11 = CircleTrack.from(t10, true, 25, -30);
		final CircleTrack t12 = CircleTrack.from(t11, true, 150, -190);

		// Each connect links the previous track's B to the next one's A, since each factory starts
		// the new piece at that end; a gap above the threshold would throw.
		Track.connect(t0, t1);
		Track.connect(t1, t2);
		Track.connect(t2, t3);
		Track.connect(t3, t4);
		Track.connect(t4, t5);
		Track.connect(t5, t6);
		Track.connect(t6, t7);
		Track.connect(t7, t8);
		Track.connect(t8, t9);
		Track.connect(t9, t10);
		Track.connect(t10, t11);
		Track.connect(t11, t12);

		final TrackTracker puller = new TrackTracker(t0, true);
		final TrackTrackerChain train = new TrackTrackerChain(puller);

		// Calls add 15 times: 75 for the first pass, then 10 followed by 75 for each of the other
		// seven passes.
		for (int i = 0; i < 8; i++) {
			if (i != 0) {
				train.add(10);
			}
			train.add(75);
		}

		JPanel p1 = new JPanel() {
			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				g.setColor(Color.RED);
				TrackTracker routeTracker = new TrackTracker(t0, true);
				boolean first = true;

				Vec3 prev = new Vec3();
				Vec3 curr = new Vec3();
				// The first sampled position is 1 unit in and is only stored, because there is no
				// previous point yet.
				while (routeTracker.moveForward(1)) {
					routeTracker.fillPosition(curr);
					if (first) {
						first = false;
					} else {
						g.drawLine(((int) prev.x), ((int) prev.z), ((int) curr.x), ((int) curr.z));
					}
					prev.load(curr);
				}

				// The chain moves once per paint, so the speed depends on how often the panel
				// repaints.
				train.moveForward(0.5F);
				train.tick();

				for (Vec3 point : train.getPoints()) {
					g.setColor(Color.BLACK);
					g.fillRect(((int) point.x) - 2, ((int) point.z) - 2, 4, 4);
				}

				for (TrackTracker point : train.getTrackers()) {
					Vec3 position = point.fillPosition(new Vec3());
					float angle = point.getOrientation();
					float half = 16;

					// Offsets of ±90 degrees from the heading give a bar 32 long across the track
					// at each tracker.
					float x1 = position.x + (float) Math.cos(Math.toRadians(angle + 90)) * half;
					float z1 = position.z + (float) Math.sin(Math.toRadians(angle + 90)) * half;

					float x2 = position.x + (float) Math.cos(Math.toRadians(angle - 90)) * half;
					float z2 = position.z + (float) Math.sin(Math.toRadians(angle - 90)) * half;

					g.setColor(Color.BLACK);
					g.drawLine((int) x1, (int) z1, (int) x2, (int) z2);
				}

				for (TrackTrackerPair line : train.getPairs(2)) {
					Vec3 headPosition = line.head().fillPosition(new Vec3());
					Vec3 tailPosition = line.tail().fillPosition(new Vec3());

					// Both ends of the 12-wide outline are offset along the line from head to
					// tail, not along the track headings.
					float angle = VecMath.angleToFlat3D(headPosition, tailPosition);
					float half = 6;

					float x1h = headPosition.x + (float) Math.cos(Math.toRadians(angle + 90)) * half;
					float z1h = headPosition.z + (float) Math.sin(Math.toRadians(angle + 90)) * half;

					float x2h = headPosition.x + (float) Math.cos(Math.toRadians(angle - 90)) * half;
					float z2h = headPosition.z + (float) Math.sin(Math.toRadians(angle - 90)) * half;

					float x1t = tailPosition.x + (float) Math.cos(Math.toRadians(angle + 90)) * half;
					float z1t = tailPosition.z + (float) Math.sin(Math.toRadians(angle + 90)) * half;

					float x2t = tailPosition.x + (float) Math.cos(Math.toRadians(angle - 90)) * half;
					float z2t = tailPosition.z + (float) Math.sin(Math.toRadians(angle - 90)) * half;

					Polygon p = new Polygon();
					p.addPoint((int) x1h, (int) z1h);
					p.addPoint((int) x2h, (int) z2h);
					p.addPoint((int) x2t, (int) z2t);
					p.addPoint((int) x1t, (int) z1t);

					g.setColor(Color.GREEN);
					g.drawPolygon(p);
				}

				// Requesting a repaint from inside paintComponent keeps the animation running
				// without a timer.
				HighLevel.sleep(1);
				this.repaint();
			}

			@Override
			public Dimension getPreferredSize() {
				return new Dimension(512, 512);
			}
		};

		UserIO.createDefaultHolder(p1);
	}
}
