/*
 * Paints the straight segment between a line's two points as an AWT line, which the base class
 * draws in its outline color.
 */
package quarovan.misc.gui.paint;

import quarovan.vecmath.Line2f;

import java.awt.Shape;
import java.awt.geom.Line2D;

public class PaintLine extends PaintShape
{
  public Line2f line;

  public PaintLine(Line2f line)
  {
    this.line = line;
  }

  private float thickness = 1f;

  @Override
  protected Shape createShape(boolean isFilled)
  {
    if (this.thickness == 1f)
    {
      return new Line2D.Float(this.line.p1.x, this.line.p1.y, this.line.p2.x, this.line.p2.y);
    }

    throw new IllegalStateException();
  }
}
