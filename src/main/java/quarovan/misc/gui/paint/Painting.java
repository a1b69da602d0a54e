/*
 * Swing panel that repaints a list of shapes whenever the mouse moves or drags over it, and
 * records the pointer position in public fields. Each repaint runs the pre-render tasks and
 * updates every shape. It then paints the visible shapes on an antialiased copy of the graphics
 * context and runs the post-render tasks. Only after that does it drop the shapes queued for
 * removal.
 */
package quarovan.misc.gui.paint;

import quarovan.misc.gui.GraphicsUtil;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class Painting extends JPanel
{
  private final List<PaintShape> toPaint = new ArrayList<PaintShape>();
  /**
   * Shapes queued here stay painted until the end of the next repaint. This lets a task or updater
   * remove a shape without changing toPaint while it is being iterated.
   */
  private final List<PaintShape> toRemove = new ArrayList<PaintShape>();
  private final List<Runnable> preRenderTasks = new ArrayList<Runnable>();
  private final List<Runnable> postRenderTasks = new ArrayList<Runnable>();

  public int xMouse;
  public int yMouse;

  public Painting()
  {
    this.addMouseMotionListener(new MouseMotionListener()
    {
      @Override
      public void mouseMoved(MouseEvent e)
      {
        Painting.this.xMouse = e.getX();
        Painting.this.yMouse = e.getY();
        Painting.this.repaint();
      }

      @Override
      public void mouseDragged(MouseEvent e)
      {
        Painting.this.xMouse = e.getX();
        Painting.this.yMouse = e.getY();
        Painting.this.repaint();
      }
    });
  }

  public void addShape(PaintShape shape)
  {
    this.toPaint.add(shape);
  }

  public void removeShape(PaintShape shape)
  {
    this.toPaint.remove(shape);
  }

  public void clear()
  {
    this.toPaint.clear();
    this.toRemove.clear();
  }

  public void removeShapeLater(PaintShape shape)
  {
    this.toRemove.add(shape);
  }

  public void addPreRenderTask(Runnable task)
  {
    this.preRenderTasks.add(task);
  }

  public void removePreRenderTask(Runnable task)
  {
    this.preRenderTasks.remove(task);
  }

  public void addPostRenderTask(Runnable task)
  {
    this.postRenderTasks.add(task);
  }

  public void removePostRenderTask(Runnable task)
  {
    this.postRenderTasks.remove(task);
  }

  @Override
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    for (Runnable r : this.preRenderTasks)
    {
      r.run();
    }

    for (PaintShape shape : this.toPaint)
    {
      shape.update();
    }

    // Working on a copy keeps the antialiasing setting off the context Swing passes in, and the
    // copy is disposed after painting.
    Graphics2D g2d = (Graphics2D) g.create();
    GraphicsUtil.enableAA(g2d);

    for (PaintShape shape : this.toPaint)
    {
      if (shape.isVisible())
      {
        shape.paint(g2d);
      }
    }

    g2d.dispose();

    for (Runnable r : this.postRenderTasks)
    {
      r.run();
    }

    this.toPaint.removeAll(this.toRemove);
    this.toRemove.clear();
  }
}
