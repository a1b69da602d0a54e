/*
 * Routes mouse events to one of several SensibleListeners. On each press the listeners are tried
 * in turn, starting with the one that took the last press, until one reports makesSense; that one
 * then gets every later event until the next press. An index of -1 means none took it, and events
 * are dropped. Drag and move events also record the latest point in mouse.
 */
package gui.itemplane.view;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class MostSensibleListener implements MouseListener, MouseMotionListener {

	private final SensibleListener[] listeners;
	private int currentListenerIndex;

	public MostSensibleListener(SensibleListener... listeners) {
		this.listeners = listeners;
		this.currentListenerIndex = 0;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (currentListenerIndex == -1) {
			currentListenerIndex = 0;
		}

		// With two listeners, if listener 1 declines, the index wraps to 0 and stops once both are
		// tried; an empty array throws at the first lookup.
		int attempts = 0;
		do {
			SensibleListener listener = listeners[currentListenerIndex];
			listener.mousePressed(e);

			if (listener.makesSense()) {
				return;
			}

			currentListenerIndex++;
			currentListenerIndex %= listeners.length;
			attempts++;
		} while (attempts < listeners.length);

		currentListenerIndex = -1;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		mouse = e.getPoint();

		if (currentListenerIndex != -1) {
			listeners[currentListenerIndex].mouseDragged(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (currentListenerIndex != -1) {
			listeners[currentListenerIndex].mouseReleased(e);
		}
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		mouse = e.getPoint();

		if (currentListenerIndex != -1) {
			listeners[currentListenerIndex].mouseMoved(e);
		}
	}

	public Point mouse = new Point();

	@Override
	public void mouseEntered(MouseEvent e) {
		if (currentListenerIndex != -1) {
			listeners[currentListenerIndex].mouseEntered(e);
		}
	}

	@Override
	public void mouseExited(MouseEvent e) {
		if (currentListenerIndex != -1) {
			listeners[currentListenerIndex].mouseExited(e);
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (currentListenerIndex != -1) {
			listeners[currentListenerIndex].mouseClicked(e);
		}
	}
}
