/*
 * Checks the raytracer in two ways. One test runs its main method and paints the frame it opens
 * into a 640 by 480 image on the Swing event thread, then tests the colours of pixels at fixed
 * places. The other splits a PlainCube and checks where the child cube lies and the spheres that
 * fit inside and around it.
 */
package quarovan.math.fast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class RaytracerTest {

	@Test
	public void frameShowsBothSpheresOnDarkBackground() throws Exception {
		Raytracer.main(new String[0]);
		final BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
		// invokeAndWait paints on the event thread and returns only when the image is filled; only
		// displayable frames are painted, and each is disposed afterwards.
		SwingUtilities.invokeAndWait(() -> {
			for (Frame frame : Frame.getFrames())
				if (frame.isDisplayable()) {
					Graphics g = img.getGraphics();
					((JFrame) frame).getContentPane().getComponent(0).paint(g);
					g.dispose();
					frame.dispose();
				}
		});
		int front = img.getRGB(320, 240) & 0xffffff, side = img.getRGB(450, 240) & 0xffffff;
		// Yellow has equal red and green and no blue; magenta has equal red and blue and no green.
		assertTrue(front >> 16 > 0 && front >> 16 == (front >> 8 & 0xff) && (front & 0xff) == 0); // yellow sphere in front
		assertTrue(side >> 16 > 0 && side >> 16 == (side & 0xff) && (side >> 8 & 0xff) == 0); // magenta sphere beside it
		// shaded by the length of the ray's path inside: brightest at a sphere's centre, fading to its rim
		assertTrue((img.getRGB(280, 240) >> 16 & 0xff) > (img.getRGB(170, 240) >> 16 & 0xff) + 50);
		assertTrue((img.getRGB(350, 240) >> 16 & 0xff) > (img.getRGB(470, 240) >> 16 & 0xff) + 50);
		assertEquals(0, img.getRGB(0, 0) & 0xffffff);
		assertEquals(0, img.getRGB(639, 240) & 0xffffff);
	}

	@Test
	public void plainCubeSplitAndSpheres() {
		PlainCube cube = new PlainCube();
		cube.x = 10;
		cube.dim = 2;
		// The child at index 5 of a cube at x 10 with side 2 starts at (11, 0, 1) with side 1.
		PlainCube child = cube.split()[5];
		assertEquals(11, child.x, 0);
		assertEquals(0, child.y, 0);
		assertEquals(1, child.z, 0);
		assertEquals(1, child.dim, 0);
		Raytracer.PlainSphere inner = child.createInnerSphere(), outer = child.createOuterSphere();
		// The inner sphere sits at the child's centre with half its side as radius. The outer
		// radius is half the diagonal, sqrt(3) / 2 = sqrt(0.75).
		assertEquals(11.5f, inner.x, 0);
		assertEquals(0.5f, inner.y, 0);
		assertEquals(1.5f, inner.z, 0);
		assertEquals(0.5f, inner.radius, 0);
		assertEquals(1.5f, outer.z, 0);
		assertEquals(Math.sqrt(0.75), outer.radius, 1e-6);
	}
}
