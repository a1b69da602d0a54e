/*
 * A callback that ScalingRenderTarget calls to draw a frame; tw and th are the base size, and g is
 * already scaled.
 */
package gui.basics;

import java.awt.Graphics2D;

public interface RenderTargetPainter
{
	public abstract void paint(Graphics2D g, int tw, int th);
}
