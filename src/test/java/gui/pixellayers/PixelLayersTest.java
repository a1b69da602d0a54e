package gui.pixellayers;

import static gui.pixellayers.PixelLayerBlendingMode.BLIT;
import static gui.pixellayers.PixelLayerBlendingMode.MIX;
import static gui.pixellayers.PixelLayerBlendingMode.STENCIL;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.JPanel;

import org.junit.Test;

public class PixelLayersTest {

	/**
	 * The stored value, 0 for empty (an ARGB image keeps the top byte).
	 */
	private static int px(PixelLayer l, int x, int y) {
		BufferedImage img = new BufferedImage(l.getWidth(), l.getHeight(), BufferedImage.TYPE_INT_ARGB);
		l.toImage(img);
		return img.getRGB(x, y);
	}

	@Test
	public void draw() {
		PixelLayer l = new PixelLayer(32, 32);
		l.drawRect(2, 2, 5, 4, 0x112233);
		assertEquals(0xFF112233, px(l, 6, 5));
		assertEquals(0, px(l, 3, 3));
		assertEquals(0, px(l, 7, 2));
		// r = 1 fills the 2 by 2 block left of and above the centre; clipped at the edges
		l.fillCircle(10, 10, 1, 0x0000FF);
		l.fillCircle(0, 0, 3, 0x0000FF);
		assertEquals(0xFF0000FF, px(l, 9, 9));
		assertEquals(0, px(l, 11, 10));
		assertEquals(0xFF0000FF, px(l, 0, 0));
		l.fillShape(new Polygon(new int[] { 0, 8, 0 }, new int[] { 16, 16, 24 }, 3), 0x00FF00);
		assertEquals(0xFF00FF00, px(l, 2, 18));
		assertEquals(0, px(l, 7, 23));
		// a closed path joins its last point to the first
		l.drawPath(Arrays.asList(new Point(20, 20), new Point(28, 20), new Point(28, 28)), 1, 0xFF0000, true);
		assertEquals(0xFFFF0000, px(l, 24, 24));
		assertEquals(0, px(l, 24, 26));
	}

	private static int[] blend(PixelLayerBlendingMode mode, float alpha) {
		PixelLayer front = new PixelLayer(2, 1);
		PixelLayer back = new PixelLayer(2, 1);
		front.drawPixel(0, 0, 0xFFFFFF);
		back.fillRect(0x000000);
		front.setBlendingMode(mode);
		front.setBlendingAlpha(alpha);
		PixelLayer.blend(front, back);
		return new int[] { px(back, 0, 0), px(back, 1, 0) };
	}

	@Test
	public void blendModes() {
		assertArrayEquals(new int[] { 0xFFFFFFFF, 0 }, blend(BLIT, 0));
		assertArrayEquals(new int[] { 0xFFFFFFFF, 0xFF000000 }, blend(STENCIL, 0));
		assertArrayEquals(new int[] { 0x3F3F3F, 0xFF000000 }, blend(MIX, 0.75f));
		// alpha is the weight of the layer below: 1 keeps it, 0 shows the front layer whole
		assertArrayEquals(new int[] { 0xFF000000, 0xFF000000 }, blend(MIX, 1));
		assertArrayEquals(new int[] { 0xFFFFFFFF, 0xFF000000 }, blend(MIX, 0));
	}

	@Test
	public void managerRendersCachedGroup() {
		PixelLayerManager m = new PixelLayerManager(3, 3, 1);
		PixelLayer back = m.getLayer(0), front = m.getLayer(1), temp = m.getLayer(2);
		front.setBlendingMode(MIX);
		front.setBlendingAlpha(0.75f);
		temp.setBlendingMode(STENCIL);
		m.cacheGroup(0, 2, BLIT);
		back.fillRect(0x00FF00);
		front.drawPixel(0, 0, 0xFFFFFF);
		temp.drawPixel(1, 0, 0x0000FF);
		PixelLayer t = m.render();
		assertArrayEquals(new int[] { 0x3FFF3F, 0xFF0000FF, 0xFF00FF00 }, new int[] { px(t, 0, 0), px(t, 1, 0), px(t, 2, 0) });

		// the cache is rebuilt only once a member is flagged dirty
		front.drawPixel(2, 0, 0xFFFFFF);
		assertEquals(0xFF00FF00, px(m.render(), 2, 0));
		front.flagDirty();
		assertEquals(0x3FFF3F, px(m.render(), 2, 0));
		try {
			m.cacheGroup(1, 2, BLIT);
			fail();
		} catch (IllegalStateException overlap) {
		}
	}

	@Test(expected = IllegalStateException.class)
	public void toImageOfOtherSize() {
		new PixelLayer(2, 2).toImage(new BufferedImage(3, 1, BufferedImage.TYPE_INT_RGB));
	}

	private static void stroke(JPanel p, int... xy) {
		int n = xy.length;
		for (int i = 0; i < n; i += 2)
			p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, xy[i], xy[i + 1], 0, false));
		p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_RELEASED, 0, 0, xy[n - 2], xy[n - 1], 1, false, MouseEvent.BUTTON1));
	}

	@Test
	public void freehandStrokesStaySeparate() {
		PixelLayer temp = new PixelLayer(160, 60);
		PixelLayer front = new PixelLayer(160, 60);
		JPanel panel = new JPanel();
		new PixelLayerTest.FreestyleDragger(temp, front, panel).attach();
		// the second stroke starts without a mouse move
		stroke(panel, 10, 10, 50, 10, 50, 50);
		stroke(panel, 100, 10, 140, 10, 140, 50);
		assertEquals(0xFFFFFFFF, px(front, 45, 12));
		assertEquals(0xFFFFFFFF, px(front, 135, 12));
		// on the line from the end of the first stroke to the start of the second
		assertEquals(0, px(front, 75, 30));
	}
}
