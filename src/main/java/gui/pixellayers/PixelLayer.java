/*
 * Holds one width-by-height raster of packed ints in row-major order (index y * w + x), paints
 * clipped pixels, lines, rectangles, circles, shapes, stroked paths and images into it, and
 * combines whole layers with the static blit, stencil and mix methods. Drawing forces the top byte
 * to 0xFF, so a stored 0 marks an empty pixel that stencil and mix skip, while drawn black stays
 * non-zero. The layer manager reads the dirty flag and blending mode when it rebuilds cached
 * groups and composites layers.
 */
package gui.pixellayers;

import quarovan.math.EasyMath;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.util.List;

public class PixelLayer
{
	private final int w;
	
	private final int h;
	
	private final int[] rgb;
	
	/**
	 * Starts true so a new layer counts as changed before its first render; only resetDirtyFlag
	 * clears it.
	 */
	private boolean dirty = true;
	
	private PixelLayerBlendingMode mode = PixelLayerBlendingMode.BLIT;
	
	private float alpha;
	
	
	
	public PixelLayer(int w, int h)
	{
		this.w = w;
		this.h = h;
		
		this.rgb = new int[w * h];
	}
	
	
	
	public int getWidth()
	{
		return this.w;
	}
	
	public int getHeight()
	{
		return this.h;
	}
	
	
	
	public void flagDirty()
	{
		this.dirty = true;
	}
	
	public boolean isDirty()
	{
		return this.dirty;
	}
	
	public void resetDirtyFlag()
	{
		this.dirty = false;
	}
	
	
	
	public void setBlendingMode(PixelLayerBlendingMode mode)
	{
		if (mode == null) throw new NullPointerException();
		
		this.mode = mode;
		this.flagDirty();
	}
	
	public PixelLayerBlendingMode getBlendingMode()
	{
		return this.mode;
	}
	
	public void setBlendingAlpha(float alpha)
	{
		// Unlike setBlendingMode this leaves the dirty flag alone, so callers flag the layer
		// themselves.
		if (!EasyMath.isBetween(alpha, 0.0f, 1.0f)) throw new IllegalArgumentException();
		
		this.alpha = alpha;
	}
	
	public float getBlendingAlpha()
	{
		return this.alpha;
	}
	
	
	
	public void drawPixel(int x, int y, int rgb)
	{
		// OR-ing the coordinates sets the sign bit if either is negative, which rejects both cases
		// in one test.
		if ((x | y) < 0) return;
		
		if ((x < w) && (y < h))
		{
			rgb |= 0xFF000000;
			
			this.rgb[(y * w) + x] = rgb;
		}
	}
	
	/**
	 * Paints from the smaller end up to but excluding the larger one, after clamping both ends to
	 * 0..w; x1 = -5, x2 = 3 paints x = 0, 1, 2.
	 */
	public void drawHorizontalLine(int x1, int x2, int y, int rgb)
	{
		if (y < 0 || y >= this.h) return;
		
		// only bail out when both ends are negative
		if ((x1 & x2) < 0) return;
		
		if (x1 < 0)
		{
			x1 = 0;
		}
		else
		{
			if (x1 >= this.w)
			{
				x1 = this.w;
			}
		}
		
		if (x2 < 0)
		{
			x2 = 0;
		}
		else
		{
			if (x2 >= this.w)
			{
				x2 = this.w;
			}
		}
		
		if (x1 > x2)
		{
			int t = x1;
			x1 = x2;
			x2 = t;
		}
		
		rgb |= 0xFF000000;
		
		int line_index = y * w;
		
		for (int x = x1; x < x2; x++)
		{
			this.rgb[line_index + x] = rgb;
		}
	}
	
	public void drawVerticalLine(int x, int y1, int y2, int rgb)
	{
		if (x < 0 || x >= this.w) return;
		
		// only bail out when both ends are negative
		if ((y1 & y2) < 0) return;
		
		if (y1 < 0)
		{
			y1 = 0;
		}
		else
		{
			if (y1 >= this.h)
			{
				y1 = this.h;
			}
		}
		
		if (y2 < 0)
		{
			y2 = 0;
		}
		else
		{
			if (y2 >= this.h)
			{
				y2 = this.h;
			}
		}
		
		if (y1 > y2)
		{
			int t = y1;
			y1 = y2;
			y2 = t;
		}
		
		rgb |= 0xFF000000;
		
		for (int y = y1; y < y2; y++)
		{
			this.rgb[(y * this.w) + x] = rgb;
		}
	}
	
	/**
	 * Top row is y, bottom row y + h - 1, left column x and right column x + w - 1, and the line
	 * ends are exclusive; drawRect(1, 1, 254, 254) outlines rows and columns 1 and 254.
	 */
	public void drawRect(int x, int y, int w, int h, int rgb)
	{
		this.drawHorizontalLine(x, x + w, y, rgb);
		this.drawHorizontalLine(x, x + w, y + h - 1, rgb);
		this.drawVerticalLine(x, y, y + h, rgb);
		this.drawVerticalLine(x + w - 1, y, y + h, rgb);
	}
	
	
	
	public void clearRect()
	{
		for (int i = 0; i < this.rgb.length; i++) this.rgb[i] = 0x0;
	}
	
	public void clearRect(int x, int y, int w, int h)
	{
		int[] bounds = {x, y, w, h};
		
		if (!this.clipRect(bounds)) return;
		
		x = bounds[0];
		y = bounds[1];
		w = bounds[2];
		h = bounds[3];
		
		for (int yi = 0; yi < h; yi++)
		{
			for (int xi = 0; xi < w; xi++)
			{
				this.rgb[((y + yi) * this.w) + (x + xi)] = 0x0;
			}
		}
	}
	
	
	
	public void fillRect(int rgb)
	{
		rgb |= 0xFF000000;
		
		for (int i = 0; i < this.rgb.length; i++) this.rgb[i] = rgb;
	}
	
	public void fillRect(int x, int y, int w, int h, int rgb)
	{
		int[] bounds = {x, y, w, h};
		
		if (!this.clipRect(bounds)) return;
		
		x = bounds[0];
		y = bounds[1];
		w = bounds[2];
		h = bounds[3];
		
		rgb |= 0xFF000000;
		
		for (int yi = 0; yi < h; yi++)
		{
			for (int xi = 0; xi < w; xi++)
			{
				this.rgb[((y + yi) * this.w) + (x + xi)] = rgb;
			}
		}
	}
	
	/**
	 * Paints each pixel of the clipped 2r box whose squared distance from (xCenter - 0.5, yCenter
	 * - 0.5) is at most r squared; for r = 2 at (10, 10), pixel (8, 9) gives 2.25 + 0.25 = 2.5 and
	 * is painted, while corner (8, 8) gives 4.5 and is not.
	 */
	public void fillCircle(int xCenter, int yCenter, int r, int rgb)
	{
		int x = xCenter - r;
		int y = yCenter - r;
		int w = r * 2;
		int h = r * 2;
		int rr = r * r;
		
		int[] bounds = {x, y, w, h};
		
		if (!this.clipRect(bounds)) return;
		
		float xCenterF = xCenter - 0.5f;
		float yCenterF = yCenter - 0.5f;
		
		x = bounds[0];
		y = bounds[1];
		w = bounds[2];
		h = bounds[3];
		
		rgb |= 0xFF000000;
		
		for (int yi = 0; yi < h; yi++)
		{
			for (int xi = 0; xi < w; xi++)
			{
				int xPixel = x + xi;
				int yPixel = y + yi;
				
				float dx = xPixel - xCenterF;
				float dy = yPixel - yCenterF;
				
				float dd = (dx * dx) + (dy * dy);
				
				if (dd <= rr)
				{
					this.rgb[(yPixel * this.w) + xPixel] = rgb;
				}
			}
		}
	}
	
	/**
	 * Each pixel in the shape's bounds, clipped to the layer, is tested at its integer corner with
	 * Shape.contains.
	 */
	public void fillShape(Shape shape, int rgb)
	{
		Rectangle rect = shape.getBounds();
		
		int[] bounds = {rect.x, rect.y, rect.width, rect.height};
		
		if (!this.clipRect(bounds)) return;
		
		int x = bounds[0];
		int y = bounds[1];
		int w = bounds[2];
		int h = bounds[3];
		
		rgb |= 0xFF000000;
		
		for (int yi = 0; yi < h; yi++)
		{
			for (int xi = 0; xi < w; xi++)
			{
				if (shape.contains(x + xi, y + yi))
				{
					this.rgb[(y + yi) * this.w + (x + xi)] = rgb;
				}
			}
		}
	}
	
	/**
	 * An open path draws size - 1 segments; a closed one adds the segment from the last point back
	 * to the first through the modulo index.
	 */
	public void drawPath(List<Point> points, int r, int rgb, boolean closed)
	{
		if (points.isEmpty()) return;
		
		if (points.size() == 1) // single point
		{
			this.fillCircle(points.get(0).x, points.get(0).y, r, rgb);
			
			return;
		}
		
		int n = points.size() - (closed ? 0 : 1);
		
		for (int i = 0; i < n; i++) // for each line
		{
			Point a = points.get(i);
			Point b = points.get((i + 1) % points.size());
			
			int xd = b.x - a.x;
			int yd = b.y - a.y;
			
			// compute per pixel
			
			int px = (int) Math.sqrt((xd * xd) + (yd * yd));
			
			this.fillCircle(a.x, a.y, r, rgb);
			
			// Wider brushes stamp every r / 2 pixels because overlapping discs still cover the
			// line; the floor of 1 keeps the loop advancing when r is 0 or 1.
			int step = Math.max(1, r / 2);
			
			for (int k = 0; k < px; k += step) // for each pixel on line
			{
				float ratio = k / (float) px;
				
				int x = (int) (ratio * xd + a.x);
				int y = (int) (ratio * yd + a.y);
				
				this.fillCircle(x, y, r, rgb);
			}
			
			this.fillCircle(b.x, b.y, r, rgb);
		}
	}
	
	
	
	public void drawImage(BufferedImage buf, int xOff, int yOff)
	{
		this.drawImageSlow(buf, xOff, yOff);
	}
	
	/**
	 * Pixels are stored exactly as getRGB returns them, without forcing the top byte, and those
	 * that land off the layer are skipped.
	 */
	private final void drawImageSlow(BufferedImage img, int xOff, int yOff)
	{
		// simple getRGB per pixel
		
		int iw = img.getWidth();
		int ih = img.getHeight();
		
		for (int y = 0; y < ih; y++)
		{
			for (int x = 0; x < iw; x++)
			{
				int px = x + xOff;
				int py = y + yOff;
				
				if ((px | py) >= 0)
				{
					if (px < this.w && py < this.h)
					{
						this.rgb[py * this.w + px] = img.getRGB(x, y);
					}
				}
			}
		}
	}
	
	
	
	public void toImage(BufferedImage img)
	{
		this.toImageIntoArray(img);
	}
	
	private void toImagePerPixel(BufferedImage img)
	{
		Graphics g = img.getGraphics();
		
		for (int i = 0; i < this.rgb.length; i++)
		{
			if (this.rgb[i] != 0x0)
			{
				g.setColor(new Color(this.rgb[i]));
				g.fillRect(i % this.w, i / this.w, 1, 1);
			}
		}
		
		g.dispose();
	}
	
	private void toImageIntoArray(BufferedImage img)
	{
		// The cast needs an image backed by an int buffer, such as TYPE_INT_RGB; other image types
		// fail here with ClassCastException.
		DataBufferInt data = (DataBufferInt) img.getRaster().getDataBuffer();
		int[] rgb = data.getData();
		
		// Only the lengths are compared, so the image must also share the layer's width for rows
		// to line up.
		if (rgb.length != this.rgb.length) throw new IllegalStateException();
		
		System.arraycopy(this.rgb, 0, rgb, 0, rgb.length);
	}
	
	
	
	/**
	 * Clips {x, y, w, h} in place and returns false when nothing remains: a negative x or y is cut
	 * from the width or height, then any overhang past the right or bottom edge is trimmed. On a
	 * 100 by 50 layer, {-10, 5, 30, 60} becomes {0, 5, 20, 45}.
	 */
	private boolean clipRect(int[] bounds)
	{
		int x = bounds[0];
		int y = bounds[1];
		int w = bounds[2];
		int h = bounds[3];
		
		if (x >= this.w || y >= this.h) return false;
		if ((w | h) < 0) return false;
		
		if (x < 0)
		{
			w += x;
			x = 0;
		}
		if (y < 0)
		{
			h += y;
			y = 0;
		}
		
		if ((w | h) < 0) return false;
		
		if (x + w > this.w) w -= (x + w) - this.w;
		if (y + h > this.h) h -= (y + h) - this.h;
		
		if ((w | h) < 0) return false;
		
		bounds[0] = x;
		bounds[1] = y;
		bounds[2] = w;
		bounds[3] = h;
		
		return true;
	}
	
	
	
	public static void blend(PixelLayer using, PixelLayer target)
	{
		switch (using.getBlendingMode())
		{
			case BLIT:
			{
				PixelLayer.blit(using, target);
				break;
			}
			case STENCIL:
			{
				PixelLayer.stencil(using, target);
				break;
			}
			case MIX:
			{
				float alpha = using.getBlendingAlpha();
				
				// alpha is the weight of target: 1 keeps it, 0 shows using alone.
				if (alpha == 1) break;
				// At alpha 0 the mix would just copy the painted pixels of using, which stencil
				// does directly.
				if (alpha == 0)
				{
					PixelLayer.stencil(using, target);
					break;
				}
				
				PixelLayer.mix(using, target, alpha, target);
				
				break;
			}
		}
	}
	
	/**
	 * Empty source pixels let dst show through; mismatched sizes throw IllegalStateException.
	 */
	public static void stencil(PixelLayer src, PixelLayer dst)
	{
		if (src.w != dst.w) throw new IllegalStateException();
		if (src.h != dst.h) throw new IllegalStateException();
		
		for (int i = 0; i < dst.rgb.length; i++)
		{
			if (src.rgb[i] != 0x0)
			{
				dst.rgb[i] = src.rgb[i];
			}
		}
	}
	
	public static void blit(PixelLayer src, PixelLayer dst)
	{
		if (src.w != dst.w) throw new IllegalStateException();
		if (src.h != dst.h) throw new IllegalStateException();
		
		for (int i = 0; i < dst.rgb.length; i++)
		{
			dst.rgb[i] = src.rgb[i];
		}
	}
	
	/**
	 * For each pixel painted in src1, writes src1 * (1 - alpha) + src2 * alpha per channel; dst
	 * may be src2, since each index is read before it is written. With src1 = 0xFFFF0000, src2 =
	 * 0xFFFFFFFF and alpha 0.75, red stays 255 while green and blue become 0.75 * 255 = 191.
	 */
	public static void mix(PixelLayer src1, PixelLayer src2, float alpha, PixelLayer dst)
	{
		if (!(dst.w == src1.w && dst.w == src2.w)) throw new IllegalStateException();
		if (!(dst.h == src1.h && dst.h == src2.h)) throw new IllegalStateException();
		
		if (alpha < 0 || alpha > 1) throw new IllegalStateException();
		
		float one_minus_alpha = 1 - alpha;
		
		for (int i = 0; i < src1.rgb.length; i++)
		{
			// only blend if src1 has some color
			
			if (src1.rgb[i] != 0x0)
			{
				int src1rgb = src1.rgb[i];
				int src2rgb = src2.rgb[i];
				
				int src1r = (src1rgb >> 16) & 0xFF;
				int src1g = (src1rgb >> 8) & 0xFF;
				int src1b = (src1rgb >> 0) & 0xFF;
				
				int src2r = (src2rgb >> 16) & 0xFF;
				int src2g = (src2rgb >> 8) & 0xFF;
				int src2b = (src2rgb >> 0) & 0xFF;
				
				// calculate mix of source1 and source2
				
				int r = Math.min((int) (src1r * one_minus_alpha + src2r * alpha), 255);
				int g = Math.min((int) (src1g * one_minus_alpha + src2g * alpha), 255);
				int b = Math.min((int) (src1b * one_minus_alpha + src2b * alpha), 255);
				
				int rgb = (r << 16) | (g << 8) | (b << 0);
				
				dst.rgb[i] = rgb;
			}
		}
	}
}
