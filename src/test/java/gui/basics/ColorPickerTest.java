/*
 * Tests a colour palette, its saturation slider and a colour grid by painting them offscreen and
 * sending mouse presses straight to them. Saturation is checked by converting picked colours to
 * HSL. Repainting must give identical pixels however many times the same saturation is set.
 */
package gui.basics;

import static gui.basics.BasicsTest.paint;
import static gui.basics.BasicsTest.rgb;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import quarovan.misc.ColorHSL;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ColorPickerTest {

	static void press(Component c, int x, int y) {
		// Dispatches a single-click pressed event at (x, y) directly to the component.
		c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, 0, 0, x, y, 1, false));
	}

	static float saturation(Color c) {
		float[] hsl = new float[3];
		// Index 1 of the HSL triple holds the saturation.
		ColorHSL.rgb2hsl(ColorHSL.rgb2arr(c.getRGB()), hsl);
		return hsl[1];
	}

	static int[] pixels(BufferedImage img) {
		return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
	}

	static JColorPalette painted() {
		// Each call gives an independently sized and painted palette, so two of them can be
		// compared pixel for pixel.
		JColorPalette palette = new JColorPalette(Color.RED);
		palette.setSize(100, 100);
		paint(palette);
		return palette;
	}

	@Test
	public void palettePicksColoursAndSliderSetsSaturation() {
		JColorPalette palette = new JColorPalette(Color.RED);
		palette.setSize(100, 100);
		JColorPaletteSlider slider = new JColorPaletteSlider(palette);
		paint(palette);
		assertEquals("#ff0000", palette.getPickedHex());
		// The slider reads 256 for pure red and 128 after #336699 is picked.
		assertEquals(256, slider.slider.getValue());

		palette.setPickedColor(new Color(0x336699));
		assertEquals("#336699", palette.getPickedHex());
		assertEquals(128, slider.slider.getValue());

		slider.slider.setValue(64);
		// A slider value of 64 gives saturation 0.25, which is 64/256. The picked colour follows
		// within 0.02.
		assertEquals(0.25f, palette.getSaturation(), 0);
		assertEquals(0.25f, saturation(palette.getPickedColor()), 0.02f);

		paint(palette);
		// Pressing the centre of the 100x100 palette is expected to pick white.
		press(palette, 50, 50);
		assertEquals("#ffffff", palette.getPickedHex());
	}

	@Test
	public void paletteRedrawsWheelAfterRepeatedSaturation() {
		JColorPalette twice = painted(), once = painted();
		twice.setSaturation(0.2f);
		twice.setSaturation(0.2f);
		once.setSaturation(0.2f);
		// Setting the same saturation twice must leave the same pixels as setting it once.
		assertArrayEquals(pixels(paint(once)), pixels(paint(twice)));
	}

	@Test
	public void colorGridPaintsHueByLightnessAndMouseSetsSaturation() {
		JColorGrid grid = new JColorGrid();
		grid.setSize(180, 140);
		BufferedImage img = paint(grid);
		// The top is expected black and the bottom white, with a reddish hue at mid height near
		// the left edge.
		assertEquals(0x000000, rgb(img, 5, 5));
		assertEquals(0xffffff, rgb(img, 5, 135));
		Color red = new Color(img.getRGB(5, 75));
		assertTrue(red.getRed() > red.getGreen() + 50);

		// A press on the top edge should turn the mid-height pixel grey, with all three channels
		// equal.
		press(grid, 5, 0);
		Color grey = new Color(paint(grid).getRGB(5, 75));
		assertEquals(grey.getRed(), grey.getGreen());
		assertEquals(grey.getRed(), grey.getBlue());
	}
}
