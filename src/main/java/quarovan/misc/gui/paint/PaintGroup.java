/*
 * Holds an ordered list of child shapes and acts on them as one. update reaches every child, and
 * paint draws only the visible ones in list order, so later children paint over earlier ones.
 */
package quarovan.misc.gui.paint;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.LinkedList;

public class PaintGroup extends PaintShape
{
  private final LinkedList<PaintShape> shapes = new LinkedList<PaintShape>();

  public void prependShape(PaintShape shape)
  {
    this.shapes.addFirst(shape);
  }

  public void addShape(PaintShape shape)
  {
    this.shapes.add(shape);
  }

  public void removeShape(PaintShape shape)
  {
    this.shapes.remove(shape);
  }

  public void clear()
  {
    this.shapes.clear();
  }

  @Override
  public void update()
  {
    super.update();
    for (PaintShape shape : this.shapes)
    {
      shape.update();
    }
  }

  @Override
  public void paint(Graphics2D g)
  {
    for (PaintShape shape : this.shapes)
    {
      if (shape.isVisible())
      {
        shape.paint(g);
      }
    }
  }

  @Override
  protected Shape createShape(boolean isFilled)
  {
    // A group has no outline of its own, and its paint never asks for one.
    throw new UnsupportedOperationException();
  }
}
