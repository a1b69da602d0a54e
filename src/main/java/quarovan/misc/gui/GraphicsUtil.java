/*
 * Sets Java2D rendering hints on a Graphics, enableAA for smooth shapes and text and enableHQ for
 * quality image drawing.
 */
package quarovan.misc.gui;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class GraphicsUtil {

	/**
	 * Antialiasing for shapes and text.
	 */
	public static void enableAA(Graphics g) {
		// The cast throws for a Graphics that is no Graphics2D; hints stay on this Graphics for
		// all later drawing, so set them before painting.
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}

	/**
	 * Quality rendering and bilinear image interpolation.
	 */
	public static void enableHQ(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
	}
}
