/*
 * readImage and writeJPG turn encoded bytes into images and back, while the rest build
 * TYPE_INT_RGB images or work on them. scaleHalfIntRGB reads and writes the images' own int pixel
 * arrays through accessRasterIntArray, so both of its images must be int-packed.
 */
package quarovan.misc;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Reading, writing, copying and scaling of images through javax.imageio and Java2D.
 */
public class ImageUtil {

	public static BufferedImage readImage(byte[] data) {
		try {
			// ImageIO.read returns null, not an exception, when no installed reader recognises the
			// bytes.
			return ImageIO.read(new ByteArrayInputStream(data));
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		}
	}

	/**
	 * Quality from 0 (smallest) to 1 (best).
	 */
	public static byte[] writeJPG(BufferedImage img, float quality) {
		// next() throws NoSuchElementException if the platform offers no JPEG writer.
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
			ImageWriteParam param = writer.getDefaultWriteParam();
			// The quality set next is ignored unless the compression mode is explicit.
			param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			param.setCompressionQuality(quality);
			writer.setOutput(ios);
			writer.write(null, new IIOImage(img, null, null), param);
		} catch (IOException exc) {
			throw new UncheckedIOException(exc);
		} finally {
			// Disposing in finally frees the writer after a failed write too; the stream is closed
			// first, so the bytes read below are complete.
			writer.dispose();
		}
		return out.toByteArray();
	}

	public static BufferedImage createRGB(int w, int h) {
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	}

	/**
	 * A new TYPE_INT_RGB copy.
	 */
	public static BufferedImage copyIntoRGB(BufferedImage img) {
		BufferedImage copy = createRGB(img.getWidth(), img.getHeight());
		Graphics2D g = copy.createGraphics();
		// The new image starts black and has no alpha channel, so translucent pixels end up
		// blended over black.
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return copy;
	}

	/**
	 * The image's own pixel array (not a copy) of an int-packed image.
	 */
	public static int[] accessRasterIntArray(BufferedImage img) {
		// Throws ClassCastException for images not backed by ints; any write into the array
		// changes the image directly.
		return ((DataBufferInt) img.getRaster().getDataBuffer()).getData();
	}

	/**
	 * A new w x h image, bilinear.
	 */
	public static BufferedImage scale(BufferedImage img, int w, int h) {
		// An image with alpha keeps an alpha channel, and any other image becomes plain RGB.
		BufferedImage scaled = new BufferedImage(w, h, img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(img, 0, 0, w, h, null);
		g.dispose();
		return scaled;
	}

	/**
	 * A new half-size TYPE_INT_RGB image, see scaleHalfIntRGB(src, dst).
	 */
	public static BufferedImage scaleHalfIntRGB(BufferedImage img) {
		// Integer halving drops an odd last row or column: 5x3 gives 2x1.
		BufferedImage half = createRGB(img.getWidth() / 2, img.getHeight() / 2);
		scaleHalfIntRGB(img, half);
		return half;
	}

	/**
	 * Each dst pixel becomes the average (rounded down) of the 2x2 src block at twice its coords.
	 */
	public static void scaleHalfIntRGB(BufferedImage src, BufferedImage dst) {
		int[] s = accessRasterIntArray(src);
		int[] d = accessRasterIntArray(dst);
		int sw = src.getWidth(), w = dst.getWidth(), h = dst.getHeight();
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				// Rows are assumed to be exactly sw ints apart, and src must be at least twice
				// dst's size in each direction.
				int i = 2 * y * sw + 2 * x;
				int a = s[i], b = s[i + 1], c = s[i + sw], e = s[i + sw + 1];
				// Red and blue sum together: four 8-bit values need 10 bits, below red's bit 16,
				// so nothing carries over. The mask then removes the red bits shifted into the
				// gap. Blues 1, 2, 3 and 4 give 10 >> 2 = 2; any alpha bits are dropped.
				int rb = ((a & 0xff00ff) + (b & 0xff00ff) + (c & 0xff00ff) + (e & 0xff00ff)) >> 2 & 0xff00ff;
				int g = ((a & 0xff00) + (b & 0xff00) + (c & 0xff00) + (e & 0xff00)) >> 2 & 0xff00;
				d[y * w + x] = rb | g;
			}
		}
	}
}
