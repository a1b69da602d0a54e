/*
 * Drives an autocomplete field and a foldable panel with synthetic key and mouse events on the
 * Swing event thread, then checks what they show and hold. The first test gives the field a prefix
 * matcher, reads the popup's result list, picks one result with the keyboard and another with a
 * mouse release, and each time expects the field filled and the popup window cleared. The second
 * test folds and unfolds a panel by pressing its bar, waits for folding to finish, and checks that
 * no fold worker thread is left running.
 */
package gui.autocomplete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import gui.grideditor.Spacer;
import gui.layout.RowLayoutManager;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class AutoCompleteTest {

	/**
	 * Passes a pressed event that carries only a key code to every registered key listener.
	 */
	static void key(JAutoComplete<?> auto, int code) {
		for (KeyListener l : auto.getKeyListeners())
			l.keyPressed(new KeyEvent(auto, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
	}

	static void press(Component c, int id) {
		c.dispatchEvent(new MouseEvent(c, id, 0, 0, 1, 1, 1, false));
	}

	@SuppressWarnings("unchecked")
	static JAutoCompleteResults<String> results(JAutoComplete<String> auto) {
		// Expects the results list to be the first child of the popup's content pane; the cast
		// fails if it is anything else.
		return (JAutoCompleteResults<String>) auto.window.getContentPane().getComponent(0);
	}

	// Needs a screen: the popup is placed below the field on screen.
	@Test
	public void matchesPopUpAndChoiceFillsField() throws Exception {
		final JAutoComplete<String> auto = new JAutoComplete<String>();
		auto.setMatcher((input, fill) -> {
			for (String name : new String[] { "alpha", "beta", "alps" }) {
				if (!input.isEmpty() && name.startsWith(input)) {
					JAutoCompleteItem<String> item = new JAutoCompleteItem<String>(name, name);
					// Here len equals the typed prefix length, which matches the two underlined
					// characters expected below.
					item.len = input.length();
					fill.add(item);
				}
			}
		});
		final JFrame frame = new JFrame();
		try {
			// setText runs inside invokeAndWait, so the popup has been built by the time this call
			// returns.
			SwingUtilities.invokeAndWait(() -> {
				frame.add(auto);
				frame.pack();
				frame.setVisible(true);
				auto.setText("al");
			});
			JAutoCompleteResults<String> res = results(auto);
			// Of "alpha", "beta" and "alps", only two start with "al". They keep the matcher's
			// order, so index 1 is "alps".
			assertEquals(2, res.getComponentCount());
			assertEquals("<html><u>al</u>ps</html>", ((JLabel) res.getComponent(1)).getText());

			SwingUtilities.invokeAndWait(() -> {
				// Two downs followed by enter are expected to choose the second result, "alps".
				key(auto, KeyEvent.VK_DOWN);
				key(auto, KeyEvent.VK_DOWN);
				key(auto, KeyEvent.VK_ENTER);
			});
			assertEquals("alps", auto.getText());
			assertNull(auto.window);

			SwingUtilities.invokeAndWait(() -> auto.setText("b"));
			final Component beta = results(auto).getComponent(0);
			// Releasing the mouse on the first result for "b", which is "beta", is expected to
			// select it.
			SwingUtilities.invokeAndWait(() -> press(beta, MouseEvent.MOUSE_RELEASED));
			assertEquals("beta", auto.getText());
			assertNull(auto.window);
		}
		finally {
			frame.dispose();
		}
	}

	@Test
	public void barClickFoldsAndUnfoldsView() throws Exception {
		JPanel view = new JPanel(new RowLayoutManager());
		view.add(new Spacer(50, 40));
		final FoldablePanel holder = new FoldablePanel(view);
		holder.setup(2, 1);

		fold(holder);
		// When folded, the view reports zero preferred height. When unfolded, it reports the
		// spacer's 40 again.
		assertEquals(0, view.getPreferredSize().height);
		assertTrue(holder.folded);

		fold(holder);
		assertEquals(40, view.getPreferredSize().height);
		assertFalse(holder.folded);

		// Each fold's worker thread ends after its last task.
		boolean running = true;
		// Polls up to 100 times, 10 ms apart, for any stack frame from a SwingInterval class. The
		// loop stops early once no such frame is found.
		for (int i = 0; i < 100 && running; i++, Thread.sleep(10)) {
			running = false;
			for (StackTraceElement[] trace : Thread.getAllStackTraces().values())
				for (StackTraceElement e : trace)
					running |= e.getClassName().startsWith(CollapsablePanel.SwingInterval.class.getName());
		}
		assertFalse(running);
	}

	static void fold(FoldablePanel holder) throws Exception {
		SwingUtilities.invokeAndWait(() -> press(holder.bar, MouseEvent.MOUSE_PRESSED));
		for (int i = 0; i < 200 && holder.isFolding; i++)
			Thread.sleep(10);
		// An empty task on the event thread runs after any updates already queued there, so the
		// final state is in place before the assertion.
		SwingUtilities.invokeAndWait(() -> {});
		assertFalse(holder.isFolding);
	}
}
