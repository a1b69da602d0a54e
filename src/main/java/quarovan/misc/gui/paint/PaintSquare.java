/*
 * Paints a square centered on an origin point, with its side length stored as the diameter.
 */
package quarovan.misc.gui.paint;

import quarovan.vecmath.Vector2f;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class PaintSquare extends PaintShape
{
  public Vector2f origin;
  private float diameter;

  public void setDiameter(float diameter)
  {
    // Zero or negative sides are refused, but a diameter that was never set stays 0.
    if (diameter <= 0) throw new IllegalArgumentException();
    this.diameter = diameter;
  }

  public float getDiameter()
  {
    return this.diameter;
  }

  @Override
  protected Shape createShape(boolean isFilled)
  {
    // Origin (10,10) with diameter 4 gives the box (8,8,4,4).
    float x = this.origin.x - this.diameter / 2;
    float y = this.origin.y - this.diameter / 2;
    float w = this.diameter;
    float h = this.diameter;
    return new Rectangle2D.Float(x, y, w, h);
  }
}
