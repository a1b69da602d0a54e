package gui.basics;

import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

/**
 * Painted horizontal slider: a track with tick marks and a knob, drawn in the foreground colour on
 * the background colour. A press or drag sets the value. Every change of value, by the user or by
 * setValue, calls onStatusChange; setting the current value again does not.
 */
@SuppressWarnings("serial")
public class JImageSlider extends JPanel {

	// Half the knob width; the track is inset by it so the knob stays whole at both ends.
	private static final int KNOB = 3;

	private final int min, max;
	private int value;

	private int minorTick, majorTick;
	private boolean paintTicks;

	public JImageSlider(int min, int value, int max) {
		this.min = min;
		this.max = max;
		this.value = value;

		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				setValue(valueAt(e.getX()));
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				setValue(valueAt(e.getX()));
			}
		};
		this.addMouseListener(mouse);
		this.addMouseMotionListener(mouse);
	}

	public void onStatusChange() {
	}

	public int getValue() {
		return this.value;
	}

	public int getMaximum() {
		return this.max;
	}

	/**
	 * Clamps into [min, max]. Only a real change repaints and calls onStatusChange.
	 */
	public void setValue(int value) {
		value = Math.max(this.min, Math.min(value, this.max));
		if (this.value == value) {
			return;
		}

		this.value = value;
		this.repaint();
		this.onStatusChange();
	}

	/**
	 * Ticks every minor units from the minimum, longer ones every major units; paint false hides
	 * them.
	 */
	public void setTickInterval(int minor, int major, boolean paint) {
		this.minorTick = minor;
		this.majorTick = major;
		this.paintTicks = paint;
		this.repaint();
	}

	private int xOf(int v) {
		return KNOB + (int) ((long) (v - this.min) * (this.getWidth() - 1 - KNOB * 2) / (this.max - this.min));
	}

	private int valueAt(int x) {
		int span = Math.max(1, this.getWidth() - 1 - KNOB * 2);
		return this.min + Math.round((float) (x - KNOB) * (this.max - this.min) / span);
	}

	@Override
	protected void paintComponent(Graphics g) {
		int w = this.getWidth();
		int h = this.getHeight();
		int y = h / 2;

		g.setColor(this.getBackground());
		g.fillRect(0, 0, w, h);

		g.setColor(this.getForeground());
		g.drawLine(this.xOf(this.min), y, this.xOf(this.max), y);

		// Ticks hang below the track: a quarter of the height, major ones down to the bottom edge.
		int step = this.minorTick > 0 ? this.minorTick : this.majorTick;
		if (this.paintTicks && step > 0) {
			for (int v = this.min; v <= this.max; v += step) {
				boolean major = this.majorTick > 0 && (v - this.min) % this.majorTick == 0;
				int x = this.xOf(v);
				g.drawLine(x, y, x, major ? h - 1 : y + h / 4);
			}
		}

		// The knob is filled with the background colour, so it hides the track and ticks under it.
		int x = this.xOf(this.value);
		g.setColor(this.getBackground());
		g.fillRect(x - KNOB, 0, KNOB * 2, h - 1);
		g.setColor(this.getForeground());
		g.drawRect(x - KNOB, 0, KNOB * 2, h - 1);
	}
}
