/*
 * Callback that PaintShape.update runs with the shape itself.
 */
package quarovan.misc.gui.paint;

public interface PaintUpdater<T extends PaintShape>
{
  public void update(T shape);
}
