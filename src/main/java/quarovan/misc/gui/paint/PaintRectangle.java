/*
 * Paints an axis-aligned rectangle from its offset and size.
 */
package quarovan.misc.gui.paint;

import quarovan.vecmath.Rect2f;

import java.awt.Shape;
import java.awt.geom.Rectangle2D;

public class PaintRectangle extends PaintShape
{
  public Rect2f rect;

  @Override
  protected Shape createShape(boolean isFilled)
  {
    float x = this.rect.offset.x;
    float y = this.rect.offset.y;
    // An outline shrinks by one so its stroke covers the same pixels as a fill, e.g. a 10-wide
    // outlined rectangle is drawn 9 wide.
    float w = this.rect.size.x - (isFilled ? 0 : 1);
    float h = this.rect.size.y - (isFilled ? 0 : 1);
    return new Rectangle2D.Float(x, y, w, h);
  }
}
