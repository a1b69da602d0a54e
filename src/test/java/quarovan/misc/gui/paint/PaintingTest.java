/*
 * Builds a 120 by 20 painting with one shape of each kind plus a group, paints it into an RGB
 * image and checks single pixels. Each assertion samples either a point well inside one shape or a
 * gap that must keep the background colour. The shapes sit in separate x bands from left to right,
 * so none overlap at a sampled pixel. Moving a shape or changing the image size means rechecking
 * those coordinates.
 */
package quarovan.misc.gui.paint;

import static org.junit.Assert.assertEquals;

import quarovan.vecmath.Circle2f;
import quarovan.vecmath.Line2f;
import quarovan.vecmath.Rect2f;
import quarovan.vecmath.Triangle2f;
import quarovan.vecmath.Vector2f;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class PaintingTest
{
  /**
   * Fills the public x and y fields of a fresh vector; every position in the test is built this
   * way.
   */
  private static Vector2f v(float x, float y)
  {
    Vector2f v = new Vector2f();
    v.x = x;
    v.y = y;
    return v;
  }

  /**
   * The origin is the centre, so the first circle at (10,10) with radius 8 spans x 2 to 18 and
   * covers the sample at (10,10).
   */
  private static Circle2f circle(float x, float y, float radius)
  {
    Circle2f c = new Circle2f();
    c.origin = v(x, y);
    c.radius = radius;
    return c;
  }

  @Test
  public void paintsItsShapes()
  {
    Painting painting = new Painting();
    painting.setSize(120, 20);

    PaintCircle circle = new PaintCircle(circle(10, 10, 8));
    circle.setFillColor(Color.RED);
    painting.addShape(circle);

    Line2f l = new Line2f();
    // A vertical line at x 25.5 from y 1 to 19; the check expects pixel column 25 at y 10 to come
    // out blue.
    l.p1 = v(25.5f, 1);
    l.p2 = v(25.5f, 19);
    PaintLine line = new PaintLine(l);
    line.setDrawColor(Color.BLUE);
    painting.addShape(line);

    PaintRectangle rect = new PaintRectangle();
    rect.rect = new Rect2f();
    // Offset (30,2) and size 16 cover x 30 to 46, so the sample at (38,10) lies in the middle.
    rect.rect.offset = v(30, 2);
    rect.rect.size = v(16, 16);
    rect.setFillColor(Color.GREEN);
    painting.addShape(rect);

    PaintSquare square = new PaintSquare();
    square.origin = v(55, 10);
    // The checks sample (55,10), expected magenta, and (60,10), expected background, so the square
    // must not reach x 60 with this diameter.
    square.setDiameter(4);
    square.setFillColor(Color.MAGENTA);
    painting.addShape(square);

    PaintTriangle triangle = new PaintTriangle();
    triangle.triangle = new Triangle2f();
    // Base along y 18 from x 70 to 90 with the apex at (80,0); the sample (80,12) lies inside.
    triangle.triangle.p1 = v(70, 18);
    triangle.triangle.p2 = v(90, 18);
    triangle.triangle.p3 = v(80, 0);
    triangle.setFillColor(Color.CYAN);
    painting.addShape(triangle);

    // the group updates its shapes before painting them, and skips the invisible one
    PaintGroup group = new PaintGroup();
    PaintCircle updated = new PaintCircle(circle(105, 10, 8));
    // The updater sets black on the circle it is given; the check at (105,10) sees black only if
    // it ran before the circle was painted.
    updated.addUpdater((PaintCircle shape) -> shape.setFillColor(Color.BLACK));
    group.addShape(updated);
    PaintCircle hidden = new PaintCircle(circle(105, 10, 8));
    hidden.setFillColor(Color.RED);
    // Added after the updated circle at the same centre, so if it were painted its red would cover
    // the black at (105,10).
    hidden.setVisible(false);
    group.addShape(hidden);
    painting.addShape(group);

    BufferedImage img = new BufferedImage(120, 20, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    painting.paint(g);
    g.dispose();

    // The background is read from the painting rather than fixed, so the checks at (1,1) and
    // (60,10) follow whatever default it has.
    Color background = painting.getBackground();
    assertEquals(background.getRGB(), img.getRGB(1, 1));
    assertEquals(Color.RED.getRGB(), img.getRGB(10, 10));
    assertEquals(Color.BLUE.getRGB(), img.getRGB(25, 10));
    assertEquals(Color.GREEN.getRGB(), img.getRGB(38, 10));
    assertEquals(Color.MAGENTA.getRGB(), img.getRGB(55, 10));
    assertEquals(background.getRGB(), img.getRGB(60, 10));
    assertEquals(Color.CYAN.getRGB(), img.getRGB(80, 12));
    assertEquals(Color.BLACK.getRGB(), img.getRGB(105, 10));
  }
}
