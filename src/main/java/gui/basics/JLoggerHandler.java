/*
 * Shows java.util.logging records in a read-only text pane with a black background, inside a
 * scroll pane, and colours each entry by its level. The constructor builds the pane and registers
 * one named style for each of seven standard levels. publish formats the record on the calling
 * thread and leaves the document insertion to the Swing event dispatch thread, so callers may log
 * from any thread. flush and close do nothing.
 */
package gui.basics;

import java.awt.Color;
import java.awt.Font;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;
import javax.swing.text.StyledDocument;

public class JLoggerHandler extends Handler
{
	/**
	 * The component callers place in a window; it wraps the text area and always shows both scroll
	 * bars.
	 */
	public final JScrollPane pane;
	final JTextPane     area;
	final StyledDocument doc;
	
	final String name;
	
	public JLoggerHandler(String name)
	{
		this.name = name;
		
		this.area = new JTextPane();
		this.area.setEditable(false);
		this.area.setFont(new Font("Monospaced", Font.PLAIN, 11));
		this.area.setBackground(Color.BLACK);
		this.area.setForeground(Color.LIGHT_GRAY);
		this.doc = this.area.getStyledDocument();
		
		addStylesToDocument(this.doc);
		
		int vsp = JScrollPane.VERTICAL_SCROLLBAR_ALWAYS;
		int hsp = JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS;
		this.pane = new JScrollPane(this.area, vsp, hsp);
	}
	
	/**
	 * Styles are keyed by Level.getName(), the same key publish looks up. A record whose level has
	 * another name, such as a custom level, finds no style, and its text goes in with the
	 * document's default attributes. The font changes land on the default style of the shared
	 * default StyleContext, not on a copy made for this document.
	 */
	private static void addStylesToDocument(StyledDocument doc)
	{
		Style def = StyleContext.getDefaultStyleContext().getStyle(StyleContext.DEFAULT_STYLE);
		
		StyleConstants.setFontFamily(def, "courier new");
		StyleConstants.setBold(def, false);
		StyleConstants.setItalic(def, false);
		StyleConstants.setUnderline(def, false);
		StyleConstants.setFontSize(def, 11);
		
		// Every level style inherits from "regular", which inherits from the default style, so
		// each level only sets its foreground colour.
		Style regular = doc.addStyle("regular", def);
		
		Style s;
		
		s = doc.addStyle(Level.SEVERE.getName(), regular);
		StyleConstants.setForeground(s, new Color(192, 0, 0));
		
		s = doc.addStyle(Level.WARNING.getName(), regular);
		StyleConstants.setForeground(s, new Color(192, 128, 0));
		
		s = doc.addStyle(Level.CONFIG.getName(), regular);
		StyleConstants.setForeground(s, new Color(0, 128, 192));
		
		s = doc.addStyle(Level.INFO.getName(), regular);
		StyleConstants.setForeground(s, new Color(0, 192, 0));
		
		s = doc.addStyle(Level.FINE.getName(), regular);
		StyleConstants.setForeground(s, new Color(192, 192, 192));
		
		s = doc.addStyle(Level.FINER.getName(), regular);
		StyleConstants.setForeground(s, new Color(160, 160, 160));
		
		s = doc.addStyle(Level.FINEST.getName(), regular);
		StyleConstants.setForeground(s, new Color(128, 128, 128));
	}
	
	@Override
	public void publish(final LogRecord record)
	{
		// isLoggable applies the handler's level and filter; rejected records are dropped before
		// any formatting work.
		if (!this.isLoggable(record)) return;
		
		// Only the level and message, with its parameters filled in or by the set formatter, are
		// captured for the event-thread task.
		final Level level = record.getLevel();
		// Without a formatter, formatMessage fills the parameters into the message with no
		// timestamp or level. With one, its full output is used, which for a SimpleFormatter
		// already ends in a line separator.
		final String message = this.getFormatter() == null ? new SimpleFormatter().formatMessage(record) : this.getFormatter().format(record);
		
		record.getParameters();
		record.getMillis();
		
		// invokeLater runs tasks in posting order, so entries from several threads are inserted
		// one at a time in the order they were published.
		SwingUtilities.invokeLater(new Runnable()
		{
			@Override
			public void run()
			{
				String line = "";
				
				line += message;
				
				try
				{
					// A separator goes before every entry except the first, so the document never
					// begins with a blank line and this code adds none at its end.
					if (JLoggerHandler.this.doc.getLength() != 0)
					{
						JLoggerHandler.this.doc.insertString(JLoggerHandler.this.doc.getLength(), "\r\n", null);
					}
					
					JLoggerHandler.this.doc.insertString(JLoggerHandler.this.doc.getLength(), line, JLoggerHandler.this.doc.getStyle(level.getName()));
					// Moving the caret to the end makes the scroll pane follow the newest entry.
					JLoggerHandler.this.area.setCaretPosition(JLoggerHandler.this.doc.getLength());
				}
				catch (BadLocationException exc)
				{
					// A failed insertion is printed and that entry is lost; later entries are
					// still added.
					exc.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void flush()
	{
	
	}
	
	@Override
	public void close() throws SecurityException
	{
	
	}
}
