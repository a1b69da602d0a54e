/*
 * Builds a fixed demo graph of nine nodes on an ItemPlane and shows it. Each node gets its bounds,
 * name and processor, is registered with the plane as the input node, an inner node or the output
 * node, and is then wired socket to socket with NodeConnection.connect. Values from the input node
 * fan out through a three-way splitter to three filter nodes, and two of those paths meet again in
 * the AND and OR nodes before reaching the output node.
 */
package gui.itemplane.main;

import quarovan.misc.gui.UserIO;

import gui.itemplane.ItemPlane;
import gui.itemplane.ItemPlaneNode;
import gui.itemplane.NodeConnection;
import gui.itemplane.processor.BinaryAndNodeProcessor;
import gui.itemplane.processor.BinaryOrNoderocessor;
import gui.itemplane.processor.BinaryXorNoderocessor;
import gui.itemplane.processor.DefaultNodeProcessor;
import gui.itemplane.processor.EqualsResultFilter;
import gui.itemplane.processor.FilterItemProcessor;
import gui.itemplane.processor.NotResultFilter;
import gui.itemplane.processor.ResultFilter;

import java.awt.Dimension;
import java.awt.Rectangle;

public class TestItemPlaneMain {

	public static void main(String[] args) {
		UserIO.setSystemLookAndFeel();

		// Bounds of each node in plane coordinates; the 800 by 600 preferred size set below holds
		// them all, the furthest corner being 738, 412 from rect8.
		Rectangle rect0 = new Rectangle(16, 12, 48, 48);
		Rectangle rect1 = new Rectangle(259, 16, 192, 48);
		Rectangle rect2 = new Rectangle(72, 75, 96, 108);
		Rectangle rect3 = new Rectangle(297, 163, 192, 48);
		Rectangle rect4 = new Rectangle(20, 229, 192, 48);

		Rectangle rect5 = new Rectangle(487, 59, 96, 80);
		Rectangle rect6 = new Rectangle(483, 223, 96, 80);
		Rectangle rect7 = new Rectangle(260, 268, 96, 80);
		Rectangle rect8 = new Rectangle(690, 364, 48, 48);

		// Equality with the string FILTER_THIS is tested by EqualsResultFilter, and that test is
		// passed through NotResultFilter before the URL filter node uses it.
		ResultFilter filter = new NotResultFilter(new EqualsResultFilter("FILTER_THIS"));

		// The last two arguments match the sockets each node is wired through: the input node uses
		// only output socket 0, the splitter one input and outputs 0 to 2, and the logic nodes
		// inputs 0 and 1.
		ItemPlaneNode node0 = new ItemPlaneNode(rect0, "input", 0, 1);
		ItemPlaneNode node1 = new ItemPlaneNode(new FilterItemProcessor(filter), rect1, "URL filter", 1, 1);
		ItemPlaneNode node2 = new ItemPlaneNode(new DefaultNodeProcessor(), rect2, "splitter", 1, 3);
		ItemPlaneNode node3 = new ItemPlaneNode(new DefaultNodeProcessor(), rect3, "IP Address filter", 1, 1);
		ItemPlaneNode node4 = new ItemPlaneNode(new DefaultNodeProcessor(), rect4, "Resolution filter", 1, 1);

		ItemPlaneNode node5 = new ItemPlaneNode(new BinaryAndNodeProcessor(), rect5, "AND", 2, 1);
		ItemPlaneNode node6 = new ItemPlaneNode(new BinaryOrNoderocessor(), rect6, "OR", 2, 1);
		ItemPlaneNode node7 = new ItemPlaneNode(new BinaryXorNoderocessor(), rect7, "XOR", 2, 1);

		ItemPlaneNode node8 = new ItemPlaneNode(new DefaultNodeProcessor(), rect8, "output", 1, 0);

		ItemPlane plane = new ItemPlane();

		plane.setInputNode(node0);
		plane.addNode(node1);
		plane.addNode(node2);
		plane.addNode(node3);
		plane.addNode(node4);
		plane.addNode(node5);
		plane.addNode(node6);
		plane.addNode(node7);
		plane.setOutputNode(node8);

		NodeConnection.connect(node0.getOutputSocket(0), node2.getInputSocket(0));

		NodeConnection.connect(node2.getOutputSocket(0), node1.getInputSocket(0));
		NodeConnection.connect(node2.getOutputSocket(1), node4.getInputSocket(0));
		NodeConnection.connect(node2.getOutputSocket(2), node3.getInputSocket(0));

		NodeConnection.connect(node3.getOutputSocket(0), node5.getInputSocket(0));

		NodeConnection.connect(node4.getOutputSocket(0), node6.getInputSocket(0));
		NodeConnection.connect(node5.getOutputSocket(0), node6.getInputSocket(1));

		NodeConnection.connect(node6.getOutputSocket(0), node8.getInputSocket(0));

		plane.setPreferredSize(new Dimension(800, 600));
		UserIO.createDefaultHolder(plane);
	}
}
