/*
 * Wraps a string into lines that fit a pixel width and places words on each line for left, center
 * or right alignment, optionally justified. Widths come from per-character string bounds, cached
 * per thread and font and measured on the graphics of a 1x1 image, so no on-screen component is
 * needed. calculate first splits the text into word, space and newline tokens with CharFeeder. It
 * then packs them greedily into lines in calculateLineMetrics and lets calculateWords assign x
 * positions. It reads the font, width, alignment and justification set beforehand, and
 * getLineCount reflects only the latest calculate.
 */
package quarovan.misc.gui.text;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextMetrics
{
  // ----------------------------------[ alignment ]-------------------------------------------

  public static final int ALIGN_LEFT = -1;
  /**
   * Each alignment picks a share of the free width as the line's start x: none for left, half for
   * center, all of it for right.
   */
  public static final int ALIGN_CENTER = 0;
  public static final int ALIGN_RIGHT = 1;

  // ----------------------------------[ fields ]-------------------------------------------

  private final String text;
  private int width;
  /**
   * Defaults to 0, which is ALIGN_CENTER.
   */
  private int alignment;
  private boolean justify;
  private Font font;
  private boolean underline;

  // ----------------------------------[ derived fields ]-------------------------------------------

  private int lineCount;

  // ----------------------------------[ init ]-------------------------------------------

  public TextMetrics(String text)
  {
    this.text = text;
  }

  public String getText()
  {
    return this.text;
  }

  public void setWidth(int width)
  {
    this.width = width;
  }

  public int getWidth()
  {
    return this.width;
  }

  public void setAlignment(int alignment)
  {
    this.alignment = alignment;
  }

  public int getAlignment()
  {
    return this.alignment;
  }

  public void setJustified(boolean justify)
  {
    this.justify = justify;
  }

  public boolean isJustified()
  {
    return this.justify;
  }

  public void setFont(Font font, boolean underline)
  {
    this.font = font;
    this.underline = underline;
  }

  public Font getFont()
  {
    return this.font;
  }

  public boolean isUnderlined()
  {
    return this.underline;
  }

  public List<LineMetric> calculate()
  {
    // Order matters: lines must be packed before words are placed, since calculateWords reads each
    // line's width and lineFeed flag and rewrites the width of justified lines.
    List<LineMetric> lines = calculateLineMetrics(this.text, this.font, this.width);
    // Kept so getLineCount and getContentHeight need no relayout; both count 0 lines before the
    // first calculate, and empty text also yields 0 lines.
    this.lineCount = lines.size();
    calculateWords(lines, this.font, this.width, this.alignment, this.justify);
    return lines;
  }

  public int getLineCount()
  {
    return this.lineCount;
  }

  public int getLineHeight()
  {
    return getMetrics(this.font).getHeight();
  }

  public int getContentHeight()
  {
    // Adds room below the last line for an underline whether or not underline is set, e.g. height
    // 16, 3 lines and thickness 1 give 16*3+3 = 51.
    return getLineHeight() * this.getLineCount() + this.getUnderLineDescent();
  }

  public int getUnderLineDescent()
  {
    return this.getUnderLineThickness() * 3;
  }

  public int getUnderLineThickness()
  {
    // Three percent of the ascent, rounded up, so any positive ascent yields at least 1; ascent 40
    // gives ceil(1.2) = 2.
    return (int) Math.ceil(getMetrics(this.font).getAscent() * 0.030f);
  }

  // ----------------------------------[ font rendering ]-------------------------------------------

  static ThreadLocal<Graphics> graphicsPerThread = new ThreadLocal<Graphics>()
  {
    @Override
    protected Graphics initialValue()
    {
      // A 1x1 offscreen image gives each thread its own graphics context for font metrics without
      // any visible component.
      return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();
    }
  };

  /**
   * Per-thread cache from font to character to string bounds, so each glyph is measured once per
   * thread and font.
   */
  static ThreadLocal<Map<Font, Map<Character, Rectangle2D>>> charAreasPerThread = new ThreadLocal<Map<Font, Map<Character, Rectangle2D>>>()
  {
    @Override
    protected Map<Font, Map<Character, Rectangle2D>> initialValue()
    {
      return new HashMap<Font, Map<Character, Rectangle2D>>();
    }
  };

  public static FontMetrics getMetrics(Font font)
  {
    return graphicsPerThread.get().getFontMetrics(font);
  }

  public static Rectangle2D getArea(Font font, char c)
  {
    Map<Character, Rectangle2D> charToArea = charAreasPerThread.get().get(font);
    // The first lookup for a font creates its inner map, which the assignment inside put also
    // stores in the local variable.
    if (charToArea == null) charAreasPerThread.get().put(font, charToArea = new HashMap<Character, Rectangle2D>());

    Rectangle2D area = charToArea.get(c);

    if (area == null)
    {
      Graphics g = graphicsPerThread.get();
      FontMetrics fm = g.getFontMetrics(font);
      // Bounds of the single character measured in this thread's context; their width feeds every
      // width sum in the layout.
      area = fm.getStringBounds(new char[] { c }, 0, 1, g);
      charToArea.put(c, area);
    }

    return area;
  }

  // ----------------------------------[ line calculation ]-------------------------------------------

  public static void calculateWords(List<LineMetric> lines, Font font, int maxWidth, int align, boolean justify)
  {
    for (LineMetric lineMetrics : lines)
    {
      String lineText = lineMetrics.text;
      double lineWidth = lineMetrics.width;
      boolean lineFeed = lineMetrics.lineFeed;

      // Only lines that ended by wrapping are justified, so a line ending at a newline or at the
      // end of the text keeps its natural width, like the last line of a paragraph.
      if (justify && !lineFeed)
      {
        // split the line into words and space tokens

        CharFeeder feeder = new CharFeeder(font);

        for (char c : lineText.toCharArray())
          feeder.feed(c);

        // The line is tokenized again to find its spaces; the lineFeed flag of these tokens is not
        // read in this pass.
        if (feeder.currentWord.length() != 0) feeder.end(true);

        // expand each space with a little bit of space

        double toFill = maxWidth - lineWidth;

        // CharFeeder makes every space its own token, so counting single-space tokens counts the
        // gaps, which share the free width evenly.
        int spaceCount = 0;
        for (LineMetric word : feeder.words)
        {
          if (word.text.equals(" ")) spaceCount++;
        }

        for (LineMetric word : feeder.words)
        {
          // Example: maxWidth 100, natural width 88 and 3 spaces make each space 4 wider, so the
          // line fills 100.
          if (word.text.equals(" ")) word.width += toFill / spaceCount;
        }

        // compute new line width

        lineWidth = 0;
        // The widened tokens sum back to about maxWidth, so the start x below comes out near 0 for
        // any alignment.
        for (LineMetric word : feeder.words)
        {
          lineWidth += word.width;
        }

        // calculate start x

        double x;

        if (align == ALIGN_LEFT)
        {
          x = (maxWidth - lineWidth) * 0;
        }
        else if (align == ALIGN_CENTER)
        {
          x = (maxWidth - lineWidth) * 0.5;
        }
        else if (align == ALIGN_RIGHT)
        {
          x = (maxWidth - lineWidth) * 1;
        }
        else
        {
          // Any alignment other than the three constants is rejected.
          throw new IllegalStateException();
        }

        // add word metrics

        for (LineMetric word : feeder.words)
        {
          // Space tokens only advance x, and every other token becomes a word placed at the
          // running x.
          if (!word.text.trim().isEmpty())
          {
            lineMetrics.words.add(new WordMetric(word.text, x));
          }
          x += word.width;
        }

        // The stored width becomes the full box width, matching the widened gaps.
        lineMetrics.width = maxWidth;
      }
      else
      {
        // An unjustified line becomes one WordMetric holding the whole line at the aligned start,
        // e.g. maxWidth 100, line width 60 and center give x = 20.
        double x;

        if (align == ALIGN_LEFT)
        {
          x = (maxWidth - lineWidth) * 0;
        }
        else if (align == ALIGN_CENTER)
        {
          x = (maxWidth - lineWidth) * 0.5;
        }
        else if (align == ALIGN_RIGHT)
        {
          x = (maxWidth - lineWidth) * 1;
        }
        else
        {
          throw new IllegalStateException();
        }

        lineMetrics.words.add(new WordMetric(lineText, x));
      }
    }
  }

  public static List<LineMetric> calculateLineMetrics(String input, Font font, double maxWidth)
  {
    int h = getMetrics(font).getHeight();
    // y starts one line above the first baseline because each emitted line adds h before it is
    // stored. With ascent 12 and height 15, y starts at -3, the first line sits at 12 and the
    // second at 27.
    int y = getMetrics(font).getAscent() - h;

    CharFeeder feeder = new CharFeeder(font);
    // Control characters other than newline, such as tab or carriage return, make feed throw.
    for (char c : input.toCharArray())
      feeder.feed(c);

    // A pending last word is flushed with lineFeed set, so text without a final newline still
    // closes its last line inside the loop.
    if (feeder.currentWord.length() != 0) feeder.end(true);

    List<LineMetric> lines = new ArrayList<LineMetric>();

    double currentWidth = 0;
    StringBuilder currentLine = new StringBuilder();

    for (LineMetric word : feeder.words)
    {
      String wordText = word.text;
      double wordWidth = word.width;
      boolean lineFeed = word.lineFeed;

      // An overflowing word closes the current line first, unless it holds no word, and then
      // starts the next one.
      if (currentWidth + wordWidth > maxWidth && !currentLine.toString().trim().isEmpty())
      {
        String line = currentLine.toString();

        // One leading and one trailing space are stripped, and a space's width is subtracted for
        // each, so the stored width covers only the kept text.
        if (!line.isEmpty() && line.charAt(0) == ' ')
        {
          line = line.substring(1);
          currentWidth -= getArea(font, ' ').getWidth();
        }

        if (!line.isEmpty() && line.charAt(line.length() - 1) == ' ')
        {
          line = line.substring(0, line.length() - 1);
          currentWidth -= getArea(font, ' ').getWidth();
        }

        lines.add(new LineMetric(line, currentWidth, false, y += h));

        currentLine.setLength(0);
        currentLine.trimToSize();
        currentWidth = 0;
      }

      if (currentLine.length() == 0 && wordText.equals(" "))
      {
        // striping space token at start of a line, also one that just closed the line before
        continue;
      }

      // Also reached right after an overflow closes a line, so the overflowing word starts the new
      // line; a single word wider than maxWidth is placed whole and never split.
      currentWidth += wordWidth;
      currentLine.append(wordText);

      // A token flushed by a newline closes its line right after it is appended. Two newlines in a
      // row give an empty token here and so an empty line of width 0.
      if (lineFeed)
      {
        String line = currentLine.toString();

        if (!line.isEmpty() && line.charAt(0) == ' ')
        {
          line = line.substring(1);
          currentWidth -= getArea(font, ' ').getWidth();
        }

        if (!line.isEmpty() && line.charAt(line.length() - 1) == ' ')
        {
          line = line.substring(0, line.length() - 1);
          currentWidth -= getArea(font, ' ').getWidth();
        }

        lines.add(new LineMetric(line, currentWidth, true, y += h));

        currentLine.setLength(0);
        currentLine.trimToSize();
        currentWidth = 0;
      }
    }

    // Reached when the text ends with spaces after its last word, since those space tokens carry
    // no line feed.
    if (currentLine.length() != 0)
    {
      String line = currentLine.toString();

      if (!line.isEmpty() && line.charAt(0) == ' ')
      {
        line = line.substring(1);
        currentWidth -= getArea(font, ' ').getWidth();
      }

      if (!line.isEmpty() && line.charAt(line.length() - 1) == ' ')
      {
        line = line.substring(0, line.length() - 1);
        currentWidth -= getArea(font, ' ').getWidth();
      }

      lines.add(new LineMetric(line, currentWidth, true, y += h));

      currentLine.setLength(0);
      currentLine.trimToSize();
      currentWidth = 0;
    }

    return lines;
  }

  // ----------------------------------[ line metrics ]-------------------------------------------

  static class CharFeeder
  {
    public final Font font;
    public final List<LineMetric> words;

    public CharFeeder(Font font)
    {
      this.font = font;
      this.words = new ArrayList<LineMetric>();
    }

    double currentWidth = 0;
    StringBuilder currentWord = new StringBuilder();

    /**
     * A newline flushes the current word with lineFeed set and is itself dropped. Every other
     * character adds its width to the word, e.g. "ab c" yields "ab" and " ", with "c" left pending
     * until end.
     */
    public void feed(char c)
    {
      if (c == '\n')
      {
        this.end(true);
        return;
      }

      // Other control characters are refused, with their code in the message.
      if (c < ' ') throw new IllegalStateException("c=" + (int) c);

      Rectangle2D area = getArea(this.font, c);

      // Ending before and after a space isolates it: the first call flushes the word before it and
      // the second emits the space alone. Two spaces in a row make the first call emit an empty
      // token of width 0.
      if (c == ' ') this.end(false);
      this.currentWord.append(c);
      this.currentWidth += area.getWidth();
      if (c == ' ') this.end(false);
    }

    public void end(boolean lineFeed)
    {
      String word = this.currentWord.toString();
      // Tokens reuse LineMetric, and their y is set to Integer.MIN_VALUE and never read.
      this.words.add(new LineMetric(word, this.currentWidth, lineFeed, Integer.MIN_VALUE));

      this.currentWord.setLength(0);
      this.currentWord.trimToSize();
      this.currentWidth = 0;
    }
  }
}
