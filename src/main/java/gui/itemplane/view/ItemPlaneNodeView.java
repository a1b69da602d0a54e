/*
 * Lays out and draws one node: the points give connection anchors per socket index, and the areas
 * give the socket shapes outlined around them.
 */
package gui.itemplane.view;

import gui.itemplane.ItemPlaneNode;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;

public interface ItemPlaneNodeView {

	void renderNode(ItemPlaneNode node, Graphics2D g);

	Point createInputPoint(ItemPlaneNode node, int index);

	Point createOutputPoint(ItemPlaneNode node, int index);

	Shape createInputArea(ItemPlaneNode node, int index);

	Shape createOutputArea(ItemPlaneNode node, int index);
}
