/*
 * Base type for paintable shapes: each keeps optional fill and outline colors, a visible flag and
 * a list of updaters. A caller runs update, which hands the shape to every updater in the order
 * they were added. It then runs paint, which asks the subclass for an AWT shape, fills it, and
 * then outlines it. A null color turns that pass off, and a subclass may return null to skip a
 * pass.
 */
package quarovan.misc.gui.paint;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class PaintShape
{
  private final List<PaintUpdater<? extends PaintShape>> updaters;
  private Color drawColor = null;
  private Color fillColor = null;
  private boolean visible = true;

  public PaintShape()
  {
    this.updaters = new ArrayList<PaintUpdater<? extends PaintShape>>();
  }

  public void addUpdater(PaintUpdater<? extends PaintShape> updater)
  {
    this.updaters.add(updater);
  }

  public void removeUpdater(PaintUpdater<? extends PaintShape> updater)
  {
    this.updaters.remove(updater);
  }

  public void removeUpdaters()
  {
    this.updaters.clear();
  }

  public void update()
  {
    Iterator<PaintUpdater<? extends PaintShape>> it = this.updaters.iterator();
    while (it.hasNext())
    {
      // The list holds updaters of any shape subtype, so this cast assumes each one was registered
      // with a type that matches this shape.
      @SuppressWarnings("unchecked")
      PaintUpdater<PaintShape> updater = (PaintUpdater<PaintShape>) it.next();
      updater.update(this);
    }
  }

  public void setDrawColor(Color color)
  {
    this.drawColor = color;
  }

  public Color getDrawColor()
  {
    return this.drawColor;
  }

  public boolean hasDrawColor()
  {
    if (this.drawColor != null) return true;
    return false;
  }

  public void setFillColor(Color color)
  {
    this.fillColor = color;
  }

  public Color getFillColor()
  {
    return this.fillColor;
  }

  public boolean hasFillColor()
  {
    if (this.fillColor != null) return true;
    return false;
  }

  public void setVisible(boolean visible)
  {
    this.visible = visible;
  }

  public boolean isVisible()
  {
    return this.visible;
  }

  public void paint(Graphics2D g)
  {
    // With neither color set there is nothing to paint, so the call is refused rather than
    // silently doing nothing.
    if (!(this.hasFillColor() || this.hasDrawColor())) throw new IllegalStateException("not filling and not drawing");
    if (this.hasFillColor())
    {
      Shape shape = this.createShape(true);
      if (shape != null)
      {
        g.setColor(this.getFillColor());
        g.fill(shape);
      }
    }
    if (this.hasDrawColor())
    {
      Shape shape = this.createShape(false);
      if (shape != null)
      {
        g.setColor(this.getDrawColor());
        g.draw(shape);
      }
    }
  }

  protected abstract Shape createShape(boolean isFilled);
}
