/*
 * Lets a left drag connect a node output to another node's input. A press on an output socket
 * claims the gesture and drops any connection already on that output; each drag step redraws a
 * preview connection ending on the hovered input or, away from one, on a nameless one-input
 * placeholder under the mouse. On release over another node, the connection is made and kept only
 * if the plane's trace check passes; otherwise the target input and the source output are cleared.
 */
package gui.itemplane.view;

import gui.itemplane.ItemPlane;
import gui.itemplane.ItemPlaneNode;
import gui.itemplane.NodeConnection;
import gui.itemplane.NodeInputSocket;
import gui.itemplane.NodeOutputSocket;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

public class ItemPlaneNodeConnectionListener implements SensibleListener {

	private final ItemPlane tabletop;

	private ItemPlaneNode srcNode;
	private int srcIndex;

	private int dstIndex;
	private boolean makesSense;

	public ItemPlaneNodeConnectionListener(ItemPlane tabletop) {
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

		Point mouse = tabletop.convertToReal(e.getPoint());

		srcNode = tabletop.nodeAtView(e.getPoint());
		if (srcNode == null) {
			makesSense = false;
			return;
		}

		srcIndex = tabletop.getSrcIndex(mouse, srcNode);
		if (srcIndex == -1) {
			makesSense = false;
			return;
		}

		NodeConnection c = srcNode.getOutputNodeConnection(srcIndex);
		if (c != null) {
			c.discard();
		}

		// A release with no drag in between sees -1 and connects nothing.
		dstIndex = -1;
		this.makesSense = true;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point dragging = tabletop.convertToReal(e.getPoint());

		ItemPlaneNode dstNode = tabletop.nodeAtView(e.getPoint());

		dstIndex = -1;
		if (dstNode != null) {
			dstIndex = tabletop.getDstIndex(dragging, dstNode);
		}

		if (dstNode == null || dstNode == srcNode || dstIndex == -1) {
			Rectangle world = new Rectangle(dragging);
			ItemPlaneNode node = new ItemPlaneNode(world, null, 1, 0);
			dstIndex = 0;

			Point spot = node.getView().createInputPoint(node, dstIndex);
			// The placeholder's input point lies 24 px right of and below its corner, so the
			// corner is moved back by that much: a mouse at 100, 80 gives a corner at 76, 56.
			world.x -= spot.x - world.x;
			world.y -= spot.y - world.y;

			node = new ItemPlaneNode(world, null, 1, 0);
			new NodeConnection(new NodeOutputSocket(srcNode, srcIndex), new NodeInputSocket(node, dstIndex));
			dstIndex = -1;
		} else {
			ItemPlaneNode node = dstNode.copy();
			new NodeConnection(new NodeOutputSocket(srcNode, srcIndex), new NodeInputSocket(node, dstIndex));
		}

		tabletop.repaint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		ItemPlaneNode dst = tabletop.nodeAtView(e.getPoint());
		NodeConnection c = null;

		// dstIndex comes from the last drag event, not from the release point.
		if (dst != null && dst != srcNode && dstIndex != -1) {
			c = new NodeConnection(new NodeOutputSocket(srcNode, srcIndex), new NodeInputSocket(dst, dstIndex));
			if (!tabletop.isTraceValid()) {
				c.discard();
				c = null; // no connection allowed
			}
		}

		if (c == null) {
			c = (dst == null || dstIndex == -1) ? null : dst.getInputNodeConnection(dstIndex);
			if (c != null) {
				c.discard();
			}
			c = srcNode.getOutputNodeConnection(srcIndex);
			if (c != null) {
				c.discard();
			}
		}

		tabletop.repaint();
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
