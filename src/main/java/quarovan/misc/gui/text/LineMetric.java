/*
 * Holds one laid-out line: its text, pixel width, baseline y and positioned words.
 */
package quarovan.misc.gui.text;

import java.util.ArrayList;
import java.util.List;

public class LineMetric
{
  public String text;
  public double width;
  /**
   * Set for lines that end at a newline or at the end of the text, which justification skips.
   */
  public boolean lineFeed;
  public double y;
  public final List<WordMetric> words;

  public LineMetric(String text, double width, boolean lineFeed, double y)
  {
    this.text = text;
    this.width = width;
    this.lineFeed = lineFeed;
    this.y = y;
    this.words = new ArrayList<WordMetric>();
  }
}
