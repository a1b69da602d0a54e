/*
 * Draws a node as a white box with a soft shadow, its name centred above the box on a faint glow,
 * green square input sockets and blue round output sockets. The socket areas are centred on
 * createInputPoint and createOutputPoint, so moving a socket only means changing its point method.
 * paintInternalConnections draws light gray lines between each connected input and each connected
 * output.
 */
package gui.itemplane.view;

import gui.itemplane.ItemPlaneNode;
import gui.itemplane.NodeConnection;
import gui.itemplane.NodeInputSocket;
import gui.itemplane.NodeOutputSocket;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

public class DefaultPlaneItemView implements ItemPlaneNodeView {

	@Override
	public void renderNode(ItemPlaneNode node, Graphics2D g) {
		Rectangle rect = node.rect();

		// paint shadow
		int glowSize = 8;
		// Eight nested rectangles at alpha 2 stack up, so a pixel 1 px outside the box is covered
		// eight times and one 8 px out only once, fading the shadow.
		g.setColor(new Color(0, 0, 0, 2));
		for (int i = 1; i <= glowSize; i++) {
			g.fillRect(rect.x - i, rect.y - i, rect.width + 2 * i, rect.height + 2 * i);
		}

		g.setFont(new Font("Arial", Font.BOLD, 12));
		FontMetrics fm = g.getFontMetrics();
		int stringWidth = fm.stringWidth(node.getName());
		// Centres the name: a 192 px wide box and a 60 px name give an offset of 66 from rect.x.
		int textOffset = (rect.width - stringWidth) / 2 + rect.x;

		// paint glow on name
		g.setColor(new Color(255, 255, 255, 24));
		for (int i = 1; i <= glowSize; i++) {
			// The name baseline is 3 px above the box, so the glow rectangle starts 0.85 of the
			// ascent above rect.y to sit behind the glyphs.
			g.fillRect(textOffset - i, rect.y - (int) (fm.getAscent() * 0.85f) - i, stringWidth + 2 * i, fm.getAscent() + 2 * i);
		}

		// paint node itself
		g.setColor(Color.WHITE);
		g.fillRect(rect.x, rect.y, rect.width, rect.height);
		g.setColor(Color.GRAY);
		g.drawString(node.getName(), textOffset, rect.y - 3);

		g.setColor(new Color(0, 192, 0));
		for (int i = 0; i < node.inputCount(); i++) {
			g.draw(createInputArea(node, i));
		}

		g.setColor(new Color(0, 0, 192));
		for (int i = 0; i < node.outputCount(); i++) {
			g.draw(createOutputArea(node, i));
		}
	}

	void paintInternalConnections(ItemPlaneNode node, Graphics2D g) {
		for (int inIndex = 0; inIndex < node.inputCount(); inIndex++) {
			for (int outIndex = 0; outIndex < node.outputCount(); outIndex++) {
				NodeConnection inConnection = node.getInputNodeConnection(inIndex);
				NodeConnection outConnection = node.getOutputNodeConnection(outIndex);
				if (inConnection == null || outConnection == null || inConnection.dst == null || outConnection.src == null) {
					continue;
				}

				// Each line runs from output point outIndex to input point inIndex, with both
				// sockets placed on copies of the node rather than on the node itself.
				NodeOutputSocket src = new NodeOutputSocket(inConnection.dst.node.copy(), outIndex);
				NodeInputSocket dst = new NodeInputSocket(outConnection.src.node.copy(), inIndex);
				NodeConnection internalConnection = new NodeConnection(src, dst);
				internalConnection.paint(g, new Color(224, 224, 224));
			}
		}
	}

	@Override
	public Shape createInputArea(ItemPlaneNode node, int index) {
		Point p = createInputPoint(node, index);
		int x = p.x - 6;
		int y = p.y - 6;

		return new Rectangle(x, y, 12, 12);
	}

	@Override
	public Shape createOutputArea(ItemPlaneNode node, int index) {
		Point p = createOutputPoint(node, index);
		int x = p.x - 12;
		int y = p.y - 12;

		return new Ellipse2D.Float(x, y, 24, 24);
	}

	private final int spot = 24;

	@Override
	public Point createInputPoint(ItemPlaneNode node, int index) {
		Rectangle rect = node.rect();

		int x = rect.x + spot;
		// Sockets step down 24 px plus a quarter of 24 per index: index 0 gives rect.y + 24, 1
		// gives + 54 and 2 gives + 84, keeping the splitter's third 24 px output circle inside its
		// 108 px height.
		int y = rect.y + spot * (index + 1) + index * spot / 4;
		return new Point(x, y);
	}

	@Override
	public Point createOutputPoint(ItemPlaneNode node, int index) {
		Rectangle rect = node.rect();

		int x = rect.x + rect.width - spot;
		int y = rect.y + spot * (index + 1) + index * spot / 4;
		return new Point(x, y);
	}
}
