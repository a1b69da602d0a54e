/*
 * Builds a demo track from straight and curved pieces, puts a train with three wagons on it, and
 * shows both in a Swing window. The minus and equals keys move the train back or forward by 10 and
 * repaint. Each paint draws the track as a grey polyline. When the train's distance lies inside
 * the track, it also marks the train's point, calls train.adjust and draws each wagon's atCoords
 * in red. Coordinate index 0 is used as screen x and index 2 as screen y, so the height at index 1
 * is ignored.
 */
package quarovan.tracks;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class Tracks {

	public static Train train = null;

	public static void main(String[] args) {
		final Track track = new Track(128, 0, 384, (float) (Math.PI / 4));
		track.addStraight(100);
		track.addStraight(75);
		track.addCurveWithLength(200, 200);
		track.addCurveWithLength(20, 60);
		track.addCurveWithArc(75, (float) Math.PI);
		track.addStraight(25);
		track.addCurveWithArc(25, (float) Math.PI);
		track.addStraight(200);
		track.addCurveWithLength(-100, 300);

		train = new Train(track, 256);
		train.addWagon(32);
		train.addWagon(32);
		train.addWagon(32);

		final JPanel panel = new JPanel() {
			@Override
			public void paintComponent(Graphics g) {
				super.paintComponent(g);

				g.setColor(Color.GRAY);
				long t0 = System.nanoTime();
				this.drawTrack(g, track);
				long t1 = System.nanoTime();
				System.out.println("draw track: " + ((t1 - t0) / 1000000) + "ms");

				// Outside the open range from 0 to the total length, only the track is drawn, and
				// adjust is not called for that frame.
				if (train.distanceOnTrack <= 0) {
					return;
				}
				if (train.distanceOnTrack >= track.getTotalLength()) {
					return;
				}

				int r = 3;

				float[] tAtCoords = new float[3];
				// fillCoords writes into the given 3-element array; only x at index 0 and z at
				// index 2 are used for drawing.
				track.fillCoords(train.distanceOnTrack, tAtCoords);
				g.fillRect((int) tAtCoords[0] - r, (int) tAtCoords[2] - r, r * 2, r * 2);

				t0 = System.nanoTime();
				train.adjust();
				t1 = System.nanoTime();
				System.out.println("train.adjust: " + ((t1 - t0) / 1000000) + "ms");

				g.setColor(Color.RED);
				for (Wagon w : train.wagons) {
					g.fillRect(((int) w.atCoords[0] - r), ((int) w.atCoords[2] - r), r * 2, r * 2);
				}
			}

			private final void drawTrack(Graphics g, Track track) {
				float len = track.getTotalLength();

				float[] lastVec = new float[3];

				// Samples every 10 units, so the last point lies below len: a length of 1000 gives
				// a last sample at 990.
				for (float d = 0; d < len; d += 10) {
					float[] currVec = new float[3];
					track.fillCoords(d, currVec);

					// Skips drawing at d == 0, because lastVec still holds the zero vector and
					// would draw a line from the origin.
					if (d != 0) {
						g.drawLine(((int) lastVec[0]), ((int) lastVec[2]), ((int) currVec[0]), ((int) currVec[2]));
					}

					lastVec = currVec;
				}
			}
		};
		panel.setPreferredSize(new Dimension(512, 512));

		JFrame frame = new JFrame();
		frame.setTitle("Tracks");
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Key presses change distanceOnTrack with no bounds check; going past either end only
		// makes paintComponent return early.
		frame.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_MINUS) {
					train.distanceOnTrack -= 10;
				}
				if (e.getKeyCode() == KeyEvent.VK_EQUALS) {
					train.distanceOnTrack += 10;
				}

				panel.repaint();
			}
		});
	}
}
