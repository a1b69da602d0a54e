/*
 * Unit tests for the basic Swing helpers. Each test builds a component or utility, drives it
 * directly and checks sizes, object identity or pixels. Rendering checks paint into an offscreen
 * image and compare masked RGB values, and ColorPickerTest reuses the paint and rgb helpers. The
 * logger tests run an empty invokeAndWait before reading text, so anything those components queued
 * on the event thread has already run.
 */
package gui.basics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;

import org.junit.Test;

public class BasicsTest {

	/**
	 * Paints the component into a new RGB image of its current size. A zero width or height would
	 * make the BufferedImage constructor throw.
	 */
	static BufferedImage paint(Component c) {
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = img.getGraphics();
		c.paint(g);
		g.dispose();
		return img;
	}

	static int rgb(BufferedImage img, int x, int y) {
		// Masks off the alpha byte so results can be compared with plain 0xRRGGBB values.
		return img.getRGB(x, y) & 0xffffff;
	}

	static Color foregroundAt(JTextPane pane, int offset) {
		// Reads the foreground colour stored on the character element that covers the given
		// offset.
		return StyleConstants.getForeground(pane.getStyledDocument().getCharacterElement(offset).getAttributes());
	}

	@Test
	public void aaLabelSizesItselfFromText() {
		Dimension none = new AALabel().getPreferredSize();
		Dimension shorter = new AALabel("ab").getPreferredSize();
		Dimension longer = new AALabel("abab").getPreferredSize();
		// Empty text gives zero width but still a full line height, the same height as with text.
		assertEquals(0, none.width);
		assertTrue(shorter.width > 0 && longer.width > shorter.width);
		assertTrue(none.height > 0);
		assertEquals(none.height, longer.height);
	}

	@Test
	public void backBufferReusesImageUntilSizeChanges() {
		BackBuffer buffer = new BackBuffer(BufferedImage.TYPE_INT_RGB);
		BufferedImage first = buffer.tick(4, 3);
		// The same size returns the same image. A new width forces a new image.
		assertSame(first, buffer.tick(4, 3));
		assertNotSame(first, buffer.tick(5, 3));

		BufferedImage src = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		src.setRGB(1, 1, 0xff0000);
		// blit is expected to return an image of the source's size holding the source's pixels.
		BufferedImage copy = buffer.blit(src);
		assertEquals(2, copy.getWidth());
		assertEquals(0xff0000, rgb(copy, 1, 1));

		// After flush, current throws NoSuchElementException instead of returning null.
		buffer.flush();
		assertFalse(buffer.hasCurrent());
		try {
			buffer.current();
			fail();
		}
		catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void bufferedCanvasCopiesPaintAndSkipsAnEmptySide() {
		BufferedCanvas canvas = new BufferedCanvas() {
			@Override
			public void paint(Graphics g) {
				g.setColor(Color.RED);
				g.fillRect(1, 1, 2, 2);
			}
		};
		canvas.setBackground(Color.BLUE);
		BufferedImage screen = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
		Graphics g = screen.getGraphics();
		canvas.setSize(4, 4);
		canvas.update(g);
		// Pixel (0,0) lies outside the red 2x2 square at (1,1), so it shows the blue background.
		// Pixel (2,2) is inside the square.
		assertEquals(0x0000ff, rgb(screen, 0, 0));
		assertEquals(0xff0000, rgb(screen, 2, 2));

		// A zero height must not throw. Nothing is asserted for it.
		canvas.setSize(4, 0);
		canvas.update(g);
		g.dispose();
	}

	@Test
	public void progressbarFillsUpToItsValue() {
		JProgressbar bar = new JProgressbar(100);
		bar.setSize(102, 10);
		bar.setBackgroundPaint(Color.BLUE);
		bar.setBarPaint(Color.RED);
		bar.setValue(50);
		BufferedImage half = paint(bar);
		// With a maximum of 100 and a value of 50, x 40 is expected inside the filled part and x
		// 70 beyond it.
		assertEquals(0xff0000, rgb(half, 40, 5));
		assertEquals(0x0000ff, rgb(half, 70, 5));

		// Values above the maximum are clamped to 100, so the fill reaches x 99.
		bar.setValue(500);
		assertEquals(100, bar.getValue());
		assertEquals(0xff0000, rgb(paint(bar), 99, 5));
	}

	@Test
	public void scalingRenderTargetRendersLargeAndHalvesDown() {
		ScalingRenderTarget target = new ScalingRenderTarget(2, 1);
		target.init(2);
		target.setImageScale(2);
		target.setClearColor(Color.BLACK);
		target.setPainter((g, tw, th) -> {
			g.setColor(Color.WHITE);
			g.fill(new Rectangle2D.Float(0, 0, 0.5f, 0.5f));
			g.fillRect(1, 0, 1, 1);
		});
		target.paint();
		// At twice the size, the 0.5 square covers one of the four large pixels that halve down
		// into small pixel (0,0). That gives about a quarter of white, 0x3f3f3f. The full unit
		// square at (1,0) stays white.
		assertEquals(4, target.getLargestRender().getWidth());
		assertEquals(0xffffff, rgb(target.getLargestRender(), 0, 0));
		assertEquals(0x3f3f3f, rgb(target.getSmallestRender(), 0, 0));
		assertEquals(0xffffff, rgb(target.getSmallestRender(), 1, 0));
		try {
			// Setting scale 4 at this point is refused with IllegalStateException.
			target.setImageScale(4);
			fail();
		}
		catch (IllegalStateException expected) {
		}
	}

	@Test
	public void latestEventWorkerRunsOnlyTheLatestTaskPerSource() throws Exception {
		LatestEventWorker worker = new LatestEventWorker(200);
		final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
		// Three events arrive quickly and two of them come from source "a". After a second, only
		// the latest task for each source, a2 and b1, should have run.
		worker.pushEvent("a", () -> ran.add("a1"));
		worker.pushEvent("b", () -> ran.add("b1"));
		worker.pushEvent("a", () -> ran.add("a2"));
		Thread.sleep(1000);
		worker.terminate();
		assertEquals(2, ran.size());
		// Compared as sets, so the order between the two sources is not checked.
		assertEquals(new HashSet<String>(Arrays.asList("a2", "b1")), new HashSet<String>(ran));
	}

	@Test
	public void coloredLoggerLogsPeeksAndPops() throws Exception {
		JColoredLogger log = new JColoredLogger();
		log.log("one", Color.RED);
		log.log("two", Color.BLUE);
		SwingUtilities.invokeAndWait(() -> {});
		// pop removes the newest line, which leaves "one" in red at offset 0. Popping or peeking
		// an empty log returns null.
		assertEquals("two", log.peek());
		assertEquals("two", log.pop());
		assertEquals("one", log.getText());
		assertEquals(Color.RED, foregroundAt(log, 0));
		assertEquals("one", log.pop());
		assertNull(log.pop());
		assertNull(log.peek());
	}

	@Test
	public void loggerHandlerShowsPublishedRecords() throws Exception {
		JLoggerHandler handler = new JLoggerHandler("test");
		Logger logger = Logger.getAnonymousLogger();
		// Without parent handlers, the records go only to this handler and are not also printed by
		// the root logger.
		logger.setUseParentHandlers(false);
		logger.addHandler(handler);
		logger.info("started");
		logger.warning("disk full");
		SwingUtilities.invokeAndWait(() -> {});
		JTextPane view = (JTextPane) handler.pane.getViewport().getView();
		// The regex accepts either line separator between the two records.
		assertTrue(view.getText().matches("started\\r?\\ndisk full"));
		// The last character comes from the warning and is expected in colour (192, 128, 0).
		assertEquals(new Color(192, 128, 0), foregroundAt(view, view.getText().length() - 1));
	}
}
