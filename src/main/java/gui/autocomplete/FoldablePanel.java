/*
 * Places a panel above a thin clickable bar and, when the bar is pressed, animates the panel's
 * preferred height between its natural height and zero. doFold calls beginFolding, then queues
 * setFoldRatio for ratios 0 to 1 and finally endFolding on a CollapsablePanel.SwingInterval, so
 * they all run on the event dispatch thread. These three methods share pref, folded and isFolding
 * and only work in that order. setFoldRatio and endFolding do nothing unless a fold is in
 * progress.
 */
package gui.autocomplete;

import quarovan.math.EasyMath;

import gui.layout.RowLayoutManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

public class FoldablePanel extends JPanel {

	/**
	 * ticks is the number of steps per fold and interval is the pause between steps handed to
	 * SwingInterval; the constructor defaults them to 100 and 10.
	 */
	private int ticks;
	private int interval;

	final JPanel view;
	final JPanel bar;
	Color barColor;

	Dimension pref;
	/**
	 * true while the view is collapsed; during a fold it still names the starting state and only
	 * flips in endFolding.
	 */
	boolean folded;
	boolean isFolding;

	/**
	 * Recolours target and every Container below it, depth first.
	 */
	public static void setRecursiveContainerBackground(Container target, Color color) {
		target.setBackground(color);

		for (Component comp : target.getComponents()) {
			if (comp instanceof Container) {
				setRecursiveContainerBackground((Container) comp, color);
			}
		}
	}

	public void setup(int ticks, int interval) {
		this.ticks = ticks;
		this.interval = interval;
	}

	public FoldablePanel(JPanel view) {
		this.setup(100, 10);

		this.view = view;
		this.barColor = Color.GRAY;

		this.bar = new JPanel() {

			@Override
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);

				int w = this.getWidth();
				int h = this.getHeight();

				Polygon p = new Polygon();
				// y flips the arrow: unfolded puts its tip 2 pixels above the centre line with the
				// base 2 below, so it points up; folded reverses this, so it points down.
				int y = 2 * (FoldablePanel.this.folded ? -1 : 1);
				int x = 3;
				p.addPoint((w - 12) + x, h / 2 - y);
				p.addPoint((w - 8) + x, h / 2 + y);
				p.addPoint((w - 16) + x, h / 2 + y);

				g.setColor(FoldablePanel.this.barColor);
				// The line stops 14 pixels short of the right edge to leave room for the arrow.
				g.drawLine(4, h / 2, w - 4 - 10, h / 2);
				g.drawPolygon(p);
			}
		};

		this.bar.setPreferredSize(new Dimension(0, 6));
		this.bar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		this.bar.addMouseListener(new MouseAdapter() {

			@Override
			public void mousePressed(MouseEvent e) {
				FoldablePanel.this.doFold();
			}
		});

		this.setLayout(new RowLayoutManager());
		this.add(this.view, "fill");
		this.add(this.bar, "fill");
	}

	public void setDescription(String descr) {
		this.bar.setToolTipText(descr);
	}

	public void setBarColor(Color barColor) {
		if (barColor == null) {
			throw new NullPointerException();
		}

		this.barColor = barColor;
	}

	public void beginFolding() {
		if (this.isFolding) {
			return;
		}

		this.isFolding = true;
		this.bar.repaint();
		// A view collapsed by an earlier fold has preferred height 0, so its size is cleared to
		// null and read again to get the natural height it grows back to.
		this.pref = this.view.getPreferredSize();
		this.folded = this.pref.height == 0;
		if (this.folded) {
			this.view.setPreferredSize(null);
			this.pref = this.view.getPreferredSize();
		}
	}

	public void endFolding() {
		if (this.isFolding == false) {
			return;
		}

		this.isFolding = false;
		this.bar.repaint();
		this.folded = !this.folded;
	}

	public void setFoldRatio(float ratio) {
		if (this.isFolding == false) {
			return;
		}

		ratio = EasyMath.transform(ratio, 5);
		// Collapsing moves from pref.height toward 0 and expanding moves from 0 toward
		// pref.height; pref.width is kept, so only the height animates.
		int h = (int) EasyMath.lerp(ratio, this.folded ? 0 : this.pref.height, this.folded ? this.pref.height : 0);
		this.view.setPreferredSize(new Dimension(this.pref.width, h));
		this.view.invalidate();
		this.view.revalidate();
		this.view.repaint();
	}

	/**
	 * Returns early while a fold runs, so repeated clicks cannot queue overlapping animations.
	 * endFolding is queued last, so folded flips only after the final ratio; then the worker stops.
	 */
	public void doFold() {
		if (this.isFolding) {
			return;
		}

		CollapsablePanel.SwingInterval interval = new CollapsablePanel.SwingInterval(this.interval);
		this.beginFolding();
		for (int i = 0; i <= this.ticks; i++) {
			// ratio runs 0, 1/ticks, up to 1, which is ticks+1 steps; with the default of 100 that
			// makes 101 setFoldRatio tasks plus endFolding.
			final float ratio = (float) i / this.ticks;
			Runnable task = new Runnable() {

				@Override
				public void run() {
					FoldablePanel.this.setFoldRatio(ratio);
				}
			};
			interval.add(task);
		}

		Runnable task = new Runnable() {

			@Override
			public void run() {
				FoldablePanel.this.endFolding();
			}
		};
		interval.add(task);
		interval.finish();
		interval.schedule();
	}
}
