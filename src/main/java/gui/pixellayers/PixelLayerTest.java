/*
 * Runs a Swing demo of the layer code on three 1024 by 768 layers: back and front form one cached
 * BLIT group in which front mixes over back, and the third is a STENCIL preview layer. Each
 * repaint renders the manager, copies the result into the panel's image and prints how long each
 * stage took. A left-button drag outlines a rectangle or traces a freehand path on the preview
 * layer, and on release stamps a white, black-edged shape into the front layer; releasing another
 * button swaps the two tools, and the wheel changes the front layer's alpha.
 */
package gui.pixellayers;

import quarovan.math.EasyMath;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class PixelLayerTest
{
	public static void main(String[] args)
	{
		PixelLayerManager manager = new PixelLayerManager(3, 1024, 768);
		
		PixelLayer backLayer = manager.getLayer(0);
		PixelLayer frntLayer = manager.getLayer(1);
		PixelLayer tempLayer = manager.getLayer(2);
		
		// set blending modes
		
		backLayer.setBlendingMode(PixelLayerBlendingMode.BLIT);
		// Where front is painted, the cached group gets front * 0.25 + back * 0.75.
		frntLayer.setBlendingMode(PixelLayerBlendingMode.MIX);
		frntLayer.setBlendingAlpha(0.75f);
		tempLayer.setBlendingMode(PixelLayerBlendingMode.STENCIL);
		
		// cache backLayer and frntLayer
		
		manager.cacheGroup(0, 2, PixelLayerBlendingMode.BLIT);
		
		// draw pixel-based test
		
		backLayer.fillRect(0x00FF00);
		backLayer.fillRect(32, 32, 64, 96, 0xFFFF00);
		backLayer.fillRect(224, 192, 64, 96, 0xFFFF00);
		// Radius 129 around (96, 64) runs past the top and left edges; fillCircle clips it.
		backLayer.fillCircle(96, 64, 129, 0xFF0000);
		
		frntLayer.fillCircle(128, 128, 96, 0xFFFFFF);
		// Black is stored as 0xFF000000, so the outline counts as painted and gets mixed.
		frntLayer.drawRect(1, 1, 254, 254, 0x000000);
		
		JPanel panel = new JPanel()
		{
			// Same size and int-backed type as the layers, as toImage requires.
			BufferedImage img = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
			
			@Override
			protected void paintComponent(Graphics g)
			{
				super.paintComponent(g);
				
				long t0 = System.nanoTime();
				PixelLayer layer = manager.render();
				long t1 = System.nanoTime();
				layer.toImage(this.img);
				long t2 = System.nanoTime();
				g.drawImage(this.img, 0, 0, null);
				long t3 = System.nanoTime();
				
				long tA = t1 - t0;
				long tB = t2 - t1;
				long tC = t3 - t2;
				
				System.out.println();
				// Nanosecond differences divided by 1,000,000 give whole milliseconds, truncated.
				System.out.println("rendering layers took: " + (tA / (1000 * 1000)) + "ms");
				System.out.println("converting to image took: " + (tB / (1000 * 1000)) + "ms");
				System.out.println("drawing to screen took: " + (tC / (1000 * 1000)) + "ms");
			}
		};
		panel.setPreferredSize(new Dimension(1024, 768));
		
		FreestyleDragger freestyleDragger = new FreestyleDragger(tempLayer, frntLayer, panel);
		RectangleDragger rectangleDragger = new RectangleDragger(tempLayer, frntLayer, panel);
		
		rectangleDragger.attach();
		
		panel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseReleased(MouseEvent e)
			{
				// Any button other than the left toggles between the two tools.
				if (e.getButton() == MouseEvent.BUTTON1) return;
				
				// FreestyleDragger keeps no flag, so the rectangle tool's flag decides which tool
				// is active.
				if (rectangleDragger.isAttached())
				{
					rectangleDragger.detach();
					freestyleDragger.attach();
				}
				else
				{
					freestyleDragger.detach();
					rectangleDragger.attach();
				}
			}
		});
		
		panel.addMouseWheelListener(new MouseWheelListener()
		{
			@Override
			public void mouseWheelMoved(MouseWheelEvent e)
			{
				float alpha = frntLayer.getBlendingAlpha();
				alpha += e.getWheelRotation() * 0.01f;
				alpha = EasyMath.clamp(alpha, 0.0f, 1.0f);
				
				frntLayer.setBlendingAlpha(alpha);
				// setBlendingAlpha does not flag the layer, and without this call render would
				// keep the stale cached group.
				frntLayer.flagDirty();
				
				panel.repaint();
			}
		});
		
		JFrame frame = new JFrame();
		frame.getContentPane().setLayout(new BorderLayout());
		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}
	
	static class RectangleDragger extends MouseAdapter implements MouseMotionListener
	{
		PixelLayer tempLayer;
		PixelLayer frntLayer;
		JPanel panel;
		
		public RectangleDragger(PixelLayer tempLayer, PixelLayer frntLayer, JPanel panel)
		{
			this.tempLayer = tempLayer;
			this.frntLayer = frntLayer;
			this.panel = panel;
		}
		
		
		public void attach()
		{
			this.panel.addMouseMotionListener(this);
			this.panel.addMouseListener(this);
			this.panel.addMouseWheelListener(this);
			
			this.attached = true;
		}
		
		private boolean attached;
		
		public boolean isAttached()
		{
			return this.attached;
		}
		
		public void detach()
		{
			this.panel.removeMouseMotionListener(this);
			this.panel.removeMouseListener(this);
			this.panel.removeMouseWheelListener(this);
			
			this.attached = false;
		}
		
		/**
		 * 0 is drawn as opaque black, since the layer forces the top byte.
		 */
		int rgb = 0x0;
		Point pressed, dragging, released;
		
		@Override
		public void mousePressed(MouseEvent e)
		{
			this.pressed = e.getPoint();
			this.dragging = null;
			this.released = null;
		}
		
		@Override
		public void mouseDragged(MouseEvent e)
		{
			this.dragging = e.getPoint();
			
			// Width and height go negative when dragging up or left; the line methods reorder
			// reversed ends, so an outline still shows.
			Dimension dim = new Dimension(this.dragging.x - this.pressed.x, this.dragging.y - this.pressed.y);
			
			this.tempLayer.clearRect();
			this.tempLayer.drawRect(this.pressed.x, this.pressed.y, dim.width, dim.height, this.rgb);
			this.tempLayer.flagDirty();
			this.panel.repaint();
		}
		
		@Override
		public void mouseReleased(MouseEvent e)
		{
			this.dragging = null;
			this.released = e.getPoint();
			
			// Growing a zero-size Rectangle by the release point gives the box spanning both
			// points with non-negative size, whichever way the drag went.
			Rectangle rect = new Rectangle(this.pressed);
			rect.add(this.released);
			
			this.tempLayer.clearRect();
			this.tempLayer.fillRect(rect.x, rect.y, rect.width, rect.height, 0xFFFFFF);
			this.tempLayer.drawRect(rect.x, rect.y, rect.width, rect.height, this.rgb);
			this.tempLayer.flagDirty();
			
			// Only the painted pixels of the rectangle replace front pixels; the rest of front is
			// untouched.
			PixelLayer.stencil(tempLayer, frntLayer);
			
			// Clearing the preview removes it from the stencil pass, and flagging front makes
			// render rebuild the cached group.
			this.tempLayer.clearRect();
			this.tempLayer.flagDirty();
			this.frntLayer.flagDirty();
			this.panel.repaint();
		}
	}
	
	static class FreestyleDragger extends MouseAdapter implements MouseMotionListener
	{
		PixelLayer tempLayer;
		PixelLayer frntLayer;
		JPanel panel;
		
		public FreestyleDragger(PixelLayer tempLayer, PixelLayer frntLayer, JPanel panel)
		{
			this.tempLayer = tempLayer;
			this.frntLayer = frntLayer;
			this.panel = panel;
		}
		
		public void attach()
		{
			this.panel.addMouseMotionListener(this);
			this.panel.addMouseListener(this);
			this.panel.addMouseWheelListener(this);
		}
		
		public void detach()
		{
			this.panel.removeMouseMotionListener(this);
			this.panel.removeMouseListener(this);
			this.panel.removeMouseWheelListener(this);
		}
		
		int r = 2;
		int rgb = 0x0;
		/**
		 * Null until the first drag of a stroke; mouseMoved and mouseReleased reset it.
		 */
		List<Point> path;
		
		@Override
		public void mouseReleased(MouseEvent e)
		{
			// released without any drag: no path to apply
			if (this.path == null) return;
			
			// The polygon closes back to the first point, so the fill covers the area the stroke
			// encloses.
			Polygon p = new Polygon();
			for (Point point : this.path) p.addPoint(point.x, point.y);
			
			this.tempLayer.clearRect();
			this.tempLayer.fillShape(p, 0xFFFFFF);
			// A closed path, so the edge also runs from the last point to the first, matching the
			// filled polygon.
			this.tempLayer.drawPath(this.path, 1, this.rgb, true);
			this.tempLayer.flagDirty();
			PixelLayer.stencil(tempLayer, this.frntLayer);
			this.tempLayer.clearRect();
			this.tempLayer.flagDirty();
			this.frntLayer.flagDirty();
			this.panel.repaint();
			this.path = null;
		}
		
		@Override
		public void mouseDragged(MouseEvent e)
		{
			if (this.path == null) this.path = new ArrayList<>();
			this.path.add(e.getPoint());
			
			this.tempLayer.clearRect();
			this.tempLayer.drawPath(this.path, this.r, this.rgb, false);
			this.tempLayer.flagDirty();
			this.panel.repaint();
		}
		
		@Override
		public void mouseMoved(MouseEvent e)
		{
			// Moving without a button ends any stroke, and the dot previews the brush at the
			// cursor.
			this.path = null;
			
			this.tempLayer.clearRect();
			this.tempLayer.fillCircle(e.getX(), e.getY(), this.r, this.rgb);
			this.tempLayer.flagDirty();
			this.panel.repaint();
		}
	}
}
