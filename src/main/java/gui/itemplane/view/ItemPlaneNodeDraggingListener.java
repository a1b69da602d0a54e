package gui.itemplane.view;

import gui.itemplane.ItemPlane;
import gui.itemplane.ItemPlaneNode;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * Moves a node when pressed on its body, or pans the view when pressed on empty space.
 */
public class ItemPlaneNodeDraggingListener implements SensibleListener {

	private final ItemPlane tabletop;

	private Point previous;
	private Point pressOffset;
	private ItemPlaneNode srcNode;
	private boolean makesSense;

	public ItemPlaneNodeDraggingListener(ItemPlane tabletop) {
		this.tabletop = tabletop;
	}

	@Override
	public boolean makesSense() {
		return this.makesSense;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON1) {
			makesSense = false;
			return;
		}

		previous = tabletop.convertToReal(e.getPoint());

		srcNode = tabletop.nodeAtView(e.getPoint());
		if (srcNode == null) {
			// Panning measures from this press point, kept in view coordinates.
			previous = e.getPoint();
			pressOffset = tabletop.getViewOffset();
			makesSense = true;
			return;
		}

		// Declines presses on an output socket, leaving them to the connection listener.
		makesSense = tabletop.getSrcIndex(previous, srcNode) == -1;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point dragging = e.getPoint();

		if (srcNode == null) {
			// Set from the offset at the press, so slow steps lose nothing to rounding. A 10 px
			// drag at scale 2 moves the offset by 20.
			float scale = tabletop.getScale();
			tabletop.setViewOffset(pressOffset.x + (int) ((previous.x - dragging.x) * scale), pressOffset.y + (int) ((previous.y - dragging.y) * scale));
			return;
		} else {
			dragging = tabletop.convertToReal(dragging);

			Point diff = new Point(previous);
			diff.translate(-dragging.x, -dragging.y);

			// diff is previous minus current, so the node follows the pointer in world
			// coordinates.
			srcNode.move(-diff.x, -diff.y);
		}

		tabletop.repaint();
		// Only the node branch gets here, so previous is kept in world coordinates.
		previous = dragging;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mouseMoved(MouseEvent e) {
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}
}
