/*
 * Paints a circle by turning its center and radius into the bounding box of an AWT ellipse, which
 * the base class fills or outlines.
 */
package quarovan.misc.gui.paint;

import quarovan.vecmath.Circle2f;

import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class PaintCircle extends PaintShape
{
  public Circle2f circle;

  public PaintCircle(Circle2f circle)
  {
    this.circle = circle;
  }

  @Override
  protected Shape createShape(boolean isFilled)
  {
    // Center (10,10) with radius 5 gives the box (5,5,10,10).
    float x = this.circle.origin.x - this.circle.radius;
    float y = this.circle.origin.y - this.circle.radius;
    float w = this.circle.radius * 2f;
    float h = this.circle.radius * 2f;
    return new Ellipse2D.Float(x, y, w, h);
  }
}
