/*
 * Tests a node graph editor: nodes with input and output sockets, connections between them,
 * passing a value from the input node to the output node, and mouse-driven linking, moving,
 * panning and zooming. The fixture chains input -> a -> b and leaves the output node unwired. The
 * combine helper wires a splitter, a NOT filter and a two-input combiner to compare the and, or
 * and xor processors. Mouse events are dispatched directly with button 1 held.
 */
package gui.itemplane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import gui.itemplane.processor.BinaryAndNodeProcessor;
import gui.itemplane.processor.BinaryOrNoderocessor;
import gui.itemplane.processor.BinaryXorNoderocessor;
import gui.itemplane.processor.DefaultNodeProcessor;
import gui.itemplane.processor.EqualsResultFilter;
import gui.itemplane.processor.FilterItemProcessor;
import gui.itemplane.processor.MultiNodeProcessor;
import gui.itemplane.processor.NotResultFilter;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ItemPlaneTest {

	// Output sockets sit at (x + width - 24, y + 24), inputs at (x + 24, y + 24).
	private final ItemPlane plane = new ItemPlane();
	private final ItemPlaneNode in = new ItemPlaneNode(new Rectangle(0, 0, 48, 48), "input", 0, 1);
	/**
	 * With these rectangles, a's output socket is at (172, 24), b's input at (324, 24), b's output
	 * at (372, 24), a's input at (124, 24) and the output node's input at (524, 24).
	 */
	private final ItemPlaneNode a = new ItemPlaneNode(new DefaultNodeProcessor(), new Rectangle(100, 0, 96, 48), "a", 1, 1);
	private final ItemPlaneNode b = new ItemPlaneNode(new DefaultNodeProcessor(), new Rectangle(300, 0, 96, 48), "b", 1, 1);
	private final ItemPlaneNode out = new ItemPlaneNode(new DefaultNodeProcessor(), new Rectangle(500, 0, 48, 48), "output", 1, 0);

	public ItemPlaneTest() {
		plane.setInputNode(in);
		plane.addNode(a);
		plane.addNode(b);
		plane.setOutputNode(out);
		// Only two links are made, so the output node's input stays empty, which the processValue
		// test relies on.
		NodeConnection.connect(in.getOutputSocket(0), a.getInputSocket(0));
		NodeConnection.connect(a.getOutputSocket(0), b.getInputSocket(0));
	}

	private void mouse(int id, int x, int y) {
		// Each event carries the button 1 down mask and button 1, so presses, drags and releases
		// all act as left-button gestures.
		plane.dispatchEvent(new MouseEvent(plane, id, 0, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}

	private void drag(int x0, int y0, int x1, int y1) {
		mouse(MouseEvent.MOUSE_PRESSED, x0, y0);
		mouse(MouseEvent.MOUSE_DRAGGED, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, x1, y1);
	}

	/**
	 * input -> splitter; splitter 0 -> NOT("X") filter -> combiner 0; splitter 1 -> combiner 1 -> output.
	 */
	private static List<Object> combine(MultiNodeProcessor p) {
		// All nodes share one rectangle, so only the wiring matters here, not the positions.
		Rectangle r = new Rectangle(0, 0, 96, 96);
		ItemPlaneNode in = new ItemPlaneNode(r, "input", 0, 1);
		ItemPlaneNode split = new ItemPlaneNode(new DefaultNodeProcessor(), r, "splitter", 1, 2);
		ItemPlaneNode filter = new ItemPlaneNode(new FilterItemProcessor(new NotResultFilter(new EqualsResultFilter("X"))), r, "filter", 1, 1);
		ItemPlaneNode comb = new ItemPlaneNode(p, r, "combiner", 2, 1);
		ItemPlaneNode out = new ItemPlaneNode(new DefaultNodeProcessor(), r, "output", 1, 0);
		ItemPlane plane = new ItemPlane();
		plane.setInputNode(in);
		plane.addNode(split);
		plane.addNode(filter);
		plane.addNode(comb);
		plane.setOutputNode(out);
		NodeConnection.connect(in.getOutputSocket(0), split.getInputSocket(0));
		NodeConnection.connect(split.getOutputSocket(0), filter.getInputSocket(0));
		NodeConnection.connect(filter.getOutputSocket(0), comb.getInputSocket(0));
		NodeConnection.connect(split.getOutputSocket(1), comb.getInputSocket(1));
		NodeConnection.connect(comb.getOutputSocket(0), out.getInputSocket(0));
		return Arrays.asList(plane.processValue("a"), plane.processValue("X"));
	}

	@Test
	public void processValue() {
		// For "a" the filter passes it, so both combiner inputs carry a value. For "X" only input
		// 1 does. So and gives a then null, or gives both values, and xor gives null then X.
		assertEquals(Arrays.asList("a", null), combine(new BinaryAndNodeProcessor()));
		assertEquals(Arrays.asList("a", "X"), combine(new BinaryOrNoderocessor()));
		assertEquals(Arrays.asList(null, "X"), combine(new BinaryXorNoderocessor()));
		// the output node's input is unwired
		assertNull(plane.processValue("v"));
	}

	@Test
	public void connectByDragAndRefuseLoop() {
		// Drags from b's output socket onto the output node's input socket.
		drag(372, 24, 524, 24);
		assertSame(b, out.getInputNodeConnection(0).src.node);
		// Once the output node is wired, the value passes through unchanged.
		assertEquals("v", plane.processValue("v"));

		// b -> a would close the loop a -> b -> a
		drag(372, 24, 124, 24);
		// Afterwards b's output is empty: the earlier link to the output node is gone, and the
		// looping link was not made.
		assertNull(b.getOutputNodeConnection(0));
		assertTrue(plane.isTraceValid());
	}

	@Test
	public void clickOnOutputKeepsOwnInputs() {
		// Links a's output to b's input. Clicking b's output must then leave b's own input link in
		// place.
		drag(172, 24, 324, 24);
		mouse(MouseEvent.MOUSE_PRESSED, 372, 24);
		mouse(MouseEvent.MOUSE_RELEASED, 372, 24);
		assertNotNull(b.getInputNodeConnection(0));
		// A click on the input node's output socket at (24, 24); this only has to complete without
		// throwing.
		mouse(MouseEvent.MOUSE_PRESSED, 24, 24);
		mouse(MouseEvent.MOUSE_RELEASED, 24, 24);
	}

	@Test
	public void moveNodePanAndZoom() {
		drag(130, 40, 140, 40);
		// Dragging inside a's body by 10 px moves it from x 100 to x 110.
		assertEquals(new Point(110, 0), a.rect().getLocation());

		// slow drag on empty space: 50 steps of 1 px at scale 1.2 pan by 60
		plane.setScale(1.2f);
		mouse(MouseEvent.MOUSE_PRESSED, 300, 300);
		for (int x = 299; x >= 250; x--)
			mouse(MouseEvent.MOUSE_DRAGGED, x, 300);
		assertEquals(60, plane.getViewOffset().x, 1);

		plane.setScale(2f);
		plane.setViewOffset(100, 50);
		// At scale 2 and offset (100, 50), the point (10, 20) maps to (2*10+100, 2*20+50) = (120,
		// 90).
		assertEquals(new Point(120, 90), plane.convertToReal(new Point(10, 20)));
		// a view shift of (10, -5) moves the world by twice that at scale 2
		plane.shiftViewOffset(10, -5);
		assertEquals(new Point(120, 40), plane.getViewOffset());
		plane.setScale(9f);
		// For these inputs, scale is clamped to the range 1 to 4: 9 becomes 4 and 0.5 becomes 1.
		assertEquals(4f, plane.getScale(), 0f);
		plane.setScale(0.5f);
		assertEquals(1f, plane.getScale(), 0f);
	}

	@Test
	public void paintsBeforeInputAndOutputAreSet() {
		ItemPlane early = new ItemPlane();
		// Painting a plane that has no input or output node set must not throw.
		early.addNode(new ItemPlaneNode(new DefaultNodeProcessor(), new Rectangle(0, 0, 96, 48), "a", 1, 1));
		early.setSize(200, 100);
		Graphics g = new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB).getGraphics();
		early.paint(g);
		g.dispose();
	}
}
