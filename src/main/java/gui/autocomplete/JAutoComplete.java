/*
 * Extends a text field with a suggestion popup. Each document change asks the matcher for items
 * and shows them in a JWindow under the field, rebuilt from a new JAutoCompleteResults every time.
 * Up and Down move the highlight, Enter takes the selected item, and losing focus closes the
 * popup. window is null whenever no popup is open, and the key and mouse handlers read the results
 * panel as the popup's first content component.
 */
package gui.autocomplete;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JAutoComplete<T> extends JTextField {

	/**
	 * Must be set before the first text change, because onTextUpdated calls it without a null
	 * check.
	 */
	JAutoCompleteMatcher<T> matcher;
	/**
	 * Buffer the matcher fills; it is cleared before every call, so the results panel keeps its
	 * own copy.
	 */
	final List<JAutoCompleteItem<T>> current;

	JWindow window;

	public JAutoComplete() {
		this.current = new ArrayList<JAutoCompleteItem<T>>();

		this.getDocument().addDocumentListener(new DocumentListener() {

			@Override
			public void changedUpdate(DocumentEvent e) {
				JAutoComplete.this.onTextUpdated();
			}

			@Override
			public void insertUpdate(DocumentEvent e) {
				JAutoComplete.this.onTextUpdated();
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				JAutoComplete.this.onTextUpdated();
			}
		});
		this.addKeyListener(new KeyAdapter() {

			@Override
			public void keyPressed(KeyEvent e) {
				if (JAutoComplete.this.window == null) {
					return;
				}

				// Component 0 is the results panel, since onTextUpdated empties the content pane
				// before adding it.
				@SuppressWarnings("unchecked")
				final JAutoCompleteResults<T> res = (JAutoCompleteResults<T>) JAutoComplete.this.window.getContentPane().getComponent(0);
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					JAutoCompleteItem<T> item = res.getSelectedItem();
					if (item != null) {
						JAutoComplete.this.apply(item);
					}
					else {
						// Enter with nothing highlighted only dismisses the popup.
						JAutoComplete.this.closeWindow();
					}
				}
				else if (e.getKeyCode() == KeyEvent.VK_DOWN) {
					res.next();
				}
				else if (e.getKeyCode() == KeyEvent.VK_UP) {
					res.prev();
				}
			}
		});
		this.addFocusListener(new FocusAdapter() {

			@Override
			public void focusLost(FocusEvent e) {
				JAutoComplete.this.closeWindow();
			}
		});
	}

	public void setMatcher(JAutoCompleteMatcher<T> matcher) {
		// Rejects calls made on the event dispatch thread with IllegalStateException; the demo
		// sets the matcher from main.
		if (SwingUtilities.isEventDispatchThread()) {
			throw new IllegalStateException();
		}

		this.matcher = matcher;
	}

	final void onTextUpdated() {
		// Set by apply while it writes the chosen name, so taking a suggestion does not run the
		// matcher again and reopen the popup.
		if (JAutoComplete.this.ignoreEvent) {
			return;
		}
		String txt = this.getText();

		current.clear();
		this.matcher.matches(txt, current);

		// No matches closes any open popup; with the demo matcher an empty field ends up here.
		if (current.isEmpty()) {
			this.closeWindow();
			return;
		}

		if (this.window == null) {
			this.openWindow();
		}

		JAutoCompleteResults<T> res = new JAutoCompleteResults<T>(JAutoComplete.this, current);
		this.window.getContentPane().removeAll();
		this.window.getContentPane().add(res, "Center");
		this.window.getContentPane().invalidate();
		this.window.getContentPane().validate();
		this.window.repaint();
		// pack resizes the popup to the new results panel's preferred size.
		this.window.pack();
	}

	final void openWindow() {
		Point p = this.getLocationOnScreen();
		// Places the popup 4 pixels right of the field's left edge, overlapping the field's bottom
		// edge by 4 pixels.
		p.x += 4;
		p.y += -4 + this.getHeight();

		Component root = SwingUtilities.getRoot(this);
		// Owning the popup by the field's top-level window ties the popup to that window; without
		// one, an ownerless JWindow is used.
		if (root instanceof Window) {
			this.window = new JWindow((Window) root);
		}
		else {
			this.window = new JWindow();
		}

		this.window.setLayout(new BorderLayout());
		this.window.setLocation(p);
		this.window.setVisible(true);
		this.window.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseExited(MouseEvent e) {
				if (JAutoComplete.this.window == null) {
					return;
				}

				@SuppressWarnings("unchecked")
				final JAutoCompleteResults<T> res = (JAutoCompleteResults<T>) JAutoComplete.this.window.getContentPane().getComponent(0);
				// Leaving the popup clears the highlight, so Enter then closes the popup instead
				// of applying an item.
				res.select(-1);
			}
		});
	}

	boolean ignoreEvent = false;

	final void apply(JAutoCompleteItem<T> item) {
		JAutoComplete.this.ignoreEvent = true;
		setText(item.getName());
		JAutoComplete.this.ignoreEvent = false;
		closeWindow();
	}

	final void closeWindow() {
		if (this.window == null) {
			return;
		}

		this.window.dispose();
		this.window = null;
	}
}
