package quarovan.misc.gui;

import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * Look and feel, a default window for a component, and simple modal dialogs.
 */
public class UserIO {

	public static void setSystemLookAndFeel() {
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception exc) {
			throw new IllegalStateException(exc);
		}
	}

	/**
	 * Shows the component in a new frame, packed, centred, exiting the program on close.
	 */
	public static JFrame createDefaultHolder(JComponent component) {
		JFrame frame = new JFrame();
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(component);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		return frame;
	}

	/**
	 * Null on cancel.
	 */
	public static String question(Component parent, String title, String message) {
		return question(parent, title, message, null);
	}

	/**
	 * Null on cancel.
	 */
	public static String question(Component parent, String title, String message, String initial) {
		return (String) JOptionPane.showInputDialog(parent, message, title, JOptionPane.QUESTION_MESSAGE, null, null, initial);
	}

	public static void say(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
