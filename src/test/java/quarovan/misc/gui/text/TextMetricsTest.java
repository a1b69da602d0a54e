/*
 * Lays out text with TextMetrics in a 12 point monospaced font and checks where lines break, each
 * line's baseline y and each word's x. These are checked under left, right and centre alignment,
 * with and without justification. Expected values come from w, which adds the per-character widths
 * the class itself reports, so the tests do not depend on which monospaced font the platform
 * supplies.
 */
package quarovan.misc.gui.text;

import static org.junit.Assert.assertEquals;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TextMetricsTest
{
  private static final Font FONT = new Font(Font.MONOSPACED, Font.PLAIN, 12);

  /**
   * Sums getArea widths one character at a time; every expected width and offset in these tests is
   * in these units.
   */
  private static double w(String s)
  {
    double width = 0;
    for (char c : s.toCharArray())
      width += TextMetrics.getArea(FONT, c).getWidth();
    return width;
  }

  private static List<LineMetric> lines(String text, double width, int align, boolean justify)
  {
    TextMetrics tm = new TextMetrics(text);
    tm.setFont(FONT, false);
    // The width is rounded up to whole pixels, so expected offsets below use the same ceiling,
    // e.g. width minus w("three") for a right-aligned last line.
    tm.setWidth((int) Math.ceil(width));
    tm.setAlignment(align);
    tm.setJustified(justify);
    return tm.calculate();
  }

  private static List<String> texts(List<LineMetric> lines)
  {
    List<String> texts = new ArrayList<String>();
    for (LineMetric line : lines)
      texts.add(line.text);
    return texts;
  }

  @Test
  public void wrapsAlignsAndJustifies()
  {
    // Nine characters wide, so "one two" fits but "one two three" does not, and "three" wraps to a
    // second line.
    double max = w("one two  ");
    int ascent = TextMetrics.getMetrics(FONT).getAscent();
    int height = TextMetrics.getMetrics(FONT).getHeight();

    List<LineMetric> left = lines("one two three", max, TextMetrics.ALIGN_LEFT, false);
    assertEquals(List.of("one two", "three"), texts(left));
    // The first baseline sits at the ascent and the next one a full font height lower.
    assertEquals(ascent, left.get(0).y, 0);
    assertEquals(ascent + height, left.get(1).y, 0);
    assertEquals(0, left.get(1).words.get(0).x, 0);

    int width = (int) Math.ceil(max);
    List<LineMetric> right = lines("one two three", max, TextMetrics.ALIGN_RIGHT, false);
    assertEquals(width - w("three"), right.get(1).words.get(0).x, 0.01);
    List<LineMetric> center = lines("one two three", max, TextMetrics.ALIGN_CENTER, false);
    // Centre alignment gives each side half the free space: (width - w("three")) / 2.
    assertEquals((width - w("three")) / 2, center.get(1).words.get(0).x, 0.01);

    // a justified line spreads its words over the full width; the last line is not justified
    List<LineMetric> justified = lines("one two three", max, TextMetrics.ALIGN_LEFT, true);
    assertEquals("one", justified.get(0).words.get(0).text);
    assertEquals(0, justified.get(0).words.get(0).x, 0.01);
    // With two words, justification keeps "one" at 0 and puts "two" flush against the right edge,
    // so the single gap takes all spare space.
    assertEquals(width - w("two"), justified.get(0).words.get(1).x, 0.01);
    assertEquals("three", justified.get(1).words.get(0).text);
    assertEquals(0, justified.get(1).words.get(0).x, 0.01);
  }

  @Test
  public void wordWiderThanTheLineGetsNoEmptyLineBeforeIt()
  {
    // Only four characters fit, so "abcdefgh" overflows whether it comes first or after a newline;
    // in both cases it takes exactly one line with no empty line emitted.
    double max = w("abcd");
    assertEquals(List.of("abcdefgh", "ab"), texts(lines("abcdefgh ab", max, TextMetrics.ALIGN_LEFT, false)));
    assertEquals(List.of("ab", "abcdefgh"), texts(lines("ab\nabcdefgh", max, TextMetrics.ALIGN_LEFT, false)));
  }

  @Test
  public void lineStartingWithSpaceKeepsItsWidth()
  {
    double max = w("abcdefgh");
    int width = (int) Math.ceil(max);
    // The second line starts with a space; its text and width leave that space out, so right
    // alignment places "abc" flush at width - w("abc").
    List<LineMetric> right = lines("ab\n abc", max, TextMetrics.ALIGN_RIGHT, false);
    assertEquals("abc", right.get(1).text);
    assertEquals(w("abc"), right.get(1).width, 0.01);
    assertEquals(width - w("abc"), right.get(1).words.get(0).x, 0.01);
  }

  @Test
  public void spaceThatClosesALineDoesNotStartTheNext()
  {
    double five = w("abcde");
    // Five characters fit and "aa bb" is exactly five wide; the space after it ends that line
    // instead of indenting "cc".
    assertEquals(List.of("aa bb", "cc dd", "ee"), texts(lines("aa bb cc dd ee", five, TextMetrics.ALIGN_LEFT, false)));
    assertEquals(List.of("abcde", "fg hi"), texts(lines("abcde fg hi", five, TextMetrics.ALIGN_LEFT, false)));
    // Two spaces follow "ab" at a width of two; neither one starts the second line, whose width
    // equals w("cd").
    List<LineMetric> two = lines("ab  cd", w("ab"), TextMetrics.ALIGN_LEFT, false);
    assertEquals(List.of("ab", "cd"), texts(two));
    assertEquals(w("cd"), two.get(1).width, 0.01);
  }
}
