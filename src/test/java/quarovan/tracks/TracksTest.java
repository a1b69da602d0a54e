/*
 * Checks a Track's length and the coordinates along it. It then starts the Tracks program, paints
 * its panel into an offscreen image and presses '='. The train must move forward and its wagons
 * must follow at fixed spacing.
 */
package quarovan.tracks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class TracksTest {

	/**
	 * fillCoords writes x, y and z into the array; y stays at the starting height 5 in every check
	 * here.
	 */
	private static float[] at(Track track, float distance) {
		float[] xyz = new float[3];
		track.fillCoords(distance, xyz);
		return xyz;
	}

	@Test
	public void lengthAndPointsOfATrack() {
		// heading 0 runs along +x; a positive radius turns left, towards -z
		Track track = new Track(10, 5, 20, 0);
		track.addStraight(100);
		track.addCurveWithArc(50, (float) Math.PI / 2);
		// A negative radius turns right, and an arc of length 25π on radius 50 is a quarter turn;
		// the two curves therefore add 50π to the straight's 100.
		track.addCurveWithLength(-50, 25 * (float) Math.PI);
		assertEquals(100 + 50 * Math.PI, track.getTotalLength(), 0.01);

		assertArrayEquals(new float[] { 60, 5, 20 }, at(track, 50), 0.01F);
		// The left quarter turn from (110,20) ends at (160,-30) facing -z; the right turn then
		// ends at (210,-80) facing +x again.
		assertArrayEquals(new float[] { 160, 5, -30 }, at(track, 100 + 25 * (float) Math.PI), 0.01F);
		assertArrayEquals(new float[] { 210, 5, -80 }, at(track, track.getTotalLength()), 0.01F);
		// outside the track, the nearest end
		assertArrayEquals(new float[] { 10, 5, 20 }, at(track, -5), 0.01F);
		assertArrayEquals(new float[] { 210, 5, -80 }, at(track, 1000), 0.01F);
	}

	private static float apart(float[] a, float[] b) {
		// Distance in the ground plane only, leaving y out.
		return (float) Math.hypot(a[0] - b[0], a[2] - b[2]);
	}

	@Test
	public void equalsKeyMovesTheTrainAndItsWagonsFollow() throws Exception {
		// main shows the frame; the loop below finds it among the open frames by title and keeps
		// the last match.
		Tracks.main(new String[0]);
		float distance = Tracks.train.distanceOnTrack;
		float[][] first = new float[1][];
		// Painting and the key press run on the event thread, and invokeAndWait holds the test
		// until they finish.
		SwingUtilities.invokeAndWait(() -> {
			JFrame frame = null;
			for (Frame shown : Frame.getFrames())
				if (shown.isDisplayable() && "Tracks".equals(shown.getTitle()))
					frame = (JFrame) shown;
			Component panel = frame.getContentPane().getComponent(0);
			Graphics g = new BufferedImage(512, 512, BufferedImage.TYPE_INT_RGB).getGraphics();
			panel.paint(g);
			// Cloned so the saved position stays as it was before the key is pressed.
			first[0] = Tracks.train.wagons.get(0).atCoords.clone();

			// The event goes straight to the frame's key listeners instead of through the event
			// queue.
			KeyEvent equals = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_EQUALS, '=');
			for (KeyListener listener : frame.getKeyListeners())
				listener.keyPressed(equals);
			panel.paint(g);
			frame.dispose();
		});

		assertEquals(distance + 10, Tracks.train.distanceOnTrack, 0);
		List<Wagon> wagons = Tracks.train.wagons;
		// the first wagon moved 10 forward, so the second now stands 32 - 10 behind its old place
		assertEquals(10, apart(first[0], wagons.get(0).atCoords), 0.1F);
		assertEquals(22, apart(first[0], wagons.get(1).atCoords), 0.1F);
		// Each pair of neighbouring wagons still stands 32 apart in the ground plane after the
		// move.
		for (int i = 1; i < wagons.size(); i++)
			assertEquals(32, apart(wagons.get(i - 1).atCoords, wagons.get(i).atCoords), 0.1F);
	}
}
