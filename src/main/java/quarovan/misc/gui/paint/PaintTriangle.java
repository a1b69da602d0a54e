/*
 * Paints a triangle as an AWT polygon through its three corners.
 */
package quarovan.misc.gui.paint;

import quarovan.vecmath.Triangle2f;

import java.awt.Polygon;
import java.awt.Shape;

public class PaintTriangle extends PaintShape
{
  public Triangle2f triangle;

  @Override
  protected Shape createShape(boolean isFilled)
  {
    Polygon triangle = new Polygon();
    // Polygon stores integer points, so each float coordinate is rounded to the nearest pixel,
    // e.g. 2.5 becomes 3 and 2.4 becomes 2.
    triangle.addPoint(Math.round(this.triangle.p1.x), Math.round(this.triangle.p1.y));
    triangle.addPoint(Math.round(this.triangle.p2.x), Math.round(this.triangle.p2.y));
    triangle.addPoint(Math.round(this.triangle.p3.x), Math.round(this.triangle.p3.y));
    return triangle;
  }
}
