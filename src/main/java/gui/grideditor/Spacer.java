/*
 * An empty Swing panel with only a preferred size set, so in a grid it reports minimum 0 and no
 * maximum.
 */
package gui.grideditor;

import java.awt.Dimension;

import javax.swing.JPanel;

public class Spacer extends JPanel {
	public Spacer(int s) {
		this(s, s);
	}
	
	public Spacer(int w, int h) {
		this.setPreferredSize(new Dimension(w, h));
	}
}
