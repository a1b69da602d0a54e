/*
 * A text pane that shows log lines, each in its own colour. The lines and colours are also kept in
 * a list so the newest one can be read or removed. log queues the append on the Swing event
 * thread, and peek and pop run there through SwingUtil.sync and return the result. pop removes the
 * last entry and rebuilds the whole text from the entries left. One style per colour is created
 * once and reused.
 */
package gui.basics;

import quarovan.data.tuples.Pair;
import quarovan.misc.gui.SwingUtil;
import quarovan.util.ListUtil;

import java.awt.Color;
import java.awt.Font;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

@SuppressWarnings("serial")
public class JColoredLogger extends JTextPane {
    final StyledDocument                               doc;
    Style                                              defaultStyle;

    public JColoredLogger() {
        this.doc = this.getStyledDocument();
        this.setFont(this.getFont()); // initializes defaultStyle
    }

    @Override
    public void setFont(Font font) {
        super.setFont(font);
        // The base style comes from the default style context, not from the font argument, and
        // every colour style inherits from it.
        this.defaultStyle = StyleContext.getDefaultStyleContext().getStyle("default");
    }

    /**
     * One style per distinct Color, matched by Color equality, so repeated colours share a style.
     */
    Map<Color, Style>                                  colorToStyle = new HashMap<Color, Style>();

    public void log(final String message, final Color color) {
        // The append runs on the event thread, so log can be called from any thread, and appends
        // run in the order of the calls.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                applyLine(message, color);
            }

        });
    }

    public String peek() {
        // Reads the list on the event thread, like pop, and waits for the result.
        return SwingUtil.sync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                // An empty log gives null rather than throwing.
                if (JColoredLogger.this.log.isEmpty()) return null;
                return JColoredLogger.this.log.getLast().first();
            }
        });
    }

    public String pop() {
        return SwingUtil.sync(new Callable<String>() {
            @Override
            public String call() throws Exception {
                if (JColoredLogger.this.log.isEmpty()) return null;

                Pair<String, Color> pair = JColoredLogger.this.log.removeLast();

                // The remaining entries are copied before the list is cleared, because applyLine
                // adds each line back to the list as it redraws it.
                List<Pair<String, Color>> copy = ListUtil.fill(JColoredLogger.this.log);
                JColoredLogger.this.log.clear();
                // The document is emptied so the rebuilt text has no trace of the removed line.
                JColoredLogger.this.setText("");

                for (Pair<String, Color> p : copy) {
                    JColoredLogger.this.applyLine(p.first(), p.second());
                }

                return pair.first();
            }
        });
    }

    /**
     * Holds each line with its colour, oldest first and newest last.
     */
    final LinkedList<Pair<String, Color>> log          = new LinkedList<Pair<String, Color>>();

    final void applyLine(String message, Color color) {
        this.log.add(new Pair<String, Color>(message, color));

        Style style = this.colorToStyle.get(color);
        if (style == null) {
            // nanoTime gives each new style its own name in the document.
            style = this.doc.addStyle(String.valueOf(System.nanoTime()), this.defaultStyle);
            StyleConstants.setForeground(style, color);
            this.colorToStyle.put(color, style);
        }

        String line = "";
        line += message;

        try {
            // "\r\n" goes before each line except the first, so the text never ends with a line
            // break.
            if (this.doc.getLength() != 0) this.doc.insertString(this.doc.getLength(), "\r\n", null);
            this.doc.insertString(this.doc.getLength(), line, style);
            // The caret moves to the end so the newest line stays in view.
            this.setCaretPosition(this.doc.getLength());

        } catch (BadLocationException exc) {
            // A bad insert position is printed and the line is not retried, though its entry is
            // already in the list.
            exc.printStackTrace();
        }
    }

}
