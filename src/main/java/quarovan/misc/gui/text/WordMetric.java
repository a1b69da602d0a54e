/*
 * A word's text and its x offset from the left edge of the line's box.
 */
package quarovan.misc.gui.text;

public class WordMetric
{
  public String text;
  public double x;

  public WordMetric(String text, double x)
  {
    this.text = text;
    this.x = x;
  }
}
