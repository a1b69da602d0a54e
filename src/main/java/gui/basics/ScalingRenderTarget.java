/*
 * Keeps a chain of RGB images at the base size w by h times 1, 2, 4 and up to 8. It draws into the
 * image at the current scale through a RenderTargetPainter, then halves it step by step into each
 * smaller image. init must run before paint or any image getter, and setImageScale picks the
 * drawing scale, up to the maxScale passed to init. The painter always draws in base coordinates
 * because the graphics are scaled first.
 */
package gui.basics;

import quarovan.math.EasyMath;
import quarovan.misc.ImageUtil;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class ScalingRenderTarget
{
	private final int w;
	private final int h;
	
	private int maxScale;
	private BufferedImage[] images;
	
	private Color clearColor;
	private RenderTargetPainter painter;
	
	public ScalingRenderTarget(int w, int h)
	{
		this.w = w;
		this.h = h;
	}
	
	public void init(int maxScale)
	{
		// Rejects non-powers of two; scaleToIndex then rejects powers above 8, such as 16.
		if (!EasyMath.isPowerOfTwo(maxScale))
			throw new IllegalStateException();
			
		scaleToIndex(maxScale); // this method validates the scale factor
		
		this.maxScale = maxScale;
		// A repeated init flushes the old images before replacing the array.
		if (this.images != null)
			this.dispose();
			
		// For example, maxScale 4 gives three images: w×h, 2w×2h and 4w×4h at indices 0, 1 and 2.
		this.images = new BufferedImage[scaleToIndex(maxScale) + 1];
		for (int scale = 1; scale <= maxScale; scale *= 2)
		{
			BufferedImage img = new BufferedImage(this.w * scale, this.h * scale, BufferedImage.TYPE_INT_RGB);
			this.images[scaleToIndex(scale)] = img;
		}
	}
	
	/**
	 * Maps a supported scale to its base-2 logarithm, which is its index in images; any other
	 * value throws.
	 */
	private static final int scaleToIndex(int scale)
	{
		switch (scale)
		{
			case 1: return 0;
			case 2: return 1;
			case 4: return 2;
			case 8: return 3;
		}
		
		throw new IllegalStateException();
	}
	
	public int getMaxScale()
	{
		return this.maxScale;
	}
	
	public void setClearColor(Color clearColor)
	{
		this.clearColor = clearColor;
	}
	
	public void setPainter(RenderTargetPainter painter)
	{
		this.painter = painter;
	}
	
	private int currImageScale = 1;
	
	public void setImageScale(int imageScale)
	{
		if (!EasyMath.isPowerOfTwo(imageScale))
			throw new IllegalStateException();
			
		// Checked against the maxScale stored by init, so the images for the chosen scale exist.
		if (!EasyMath.isBetween(imageScale, 1, this.maxScale))
			throw new IllegalStateException();
			
		this.currImageScale = imageScale;
	}
	
	public int getImageScale()
	{
		return this.currImageScale;
	}
	
	public BufferedImage getSmallestRender()
	{
		return this.images[scaleToIndex(1)];
	}
	
	public BufferedImage getRender(int renderScale)
	{
		return this.images[scaleToIndex(renderScale)];
	}
	
	public BufferedImage getLargestRender()
	{
		// Returns the image at the current drawing scale, which may be smaller than the one for
		// maxScale.
		return this.images[scaleToIndex(this.currImageScale)];
	}
	
	public void paint()
	{
		BufferedImage target = this.images[scaleToIndex(this.currImageScale)];
		// After dispose the slots are null, so paint does nothing until init runs again.
		if (target == null)
			return;
			
		Graphics2D g = target.createGraphics();
		
		if (this.clearColor != null)
		{
			g.setColor(this.clearColor);
			g.fillRect(0, 0, target.getWidth(), target.getHeight());
		}
		
		// The clear fills in raw pixels before scaling; the painter then works in base units.
		g.scale(this.currImageScale, this.currImageScale);
		
		if (this.painter != null)
			this.painter.paint(g, this.w, this.h);
		g.dispose();
			
		// Each step halves one image into the next smaller one: from scale 4, the image goes 4 to
		// 2, then 2 to 1.
		for (int scale = this.currImageScale; scale >= 2; scale /= 2)
		{
			if (this.currImageScale >= scale)
				ImageUtil.scaleHalfIntRGB(this.images[scaleToIndex(scale)], this.images[scaleToIndex(scale / 2)]);
		}
	}
	
	/**
	 * Flushes each image and empties its slot but keeps the array, so init can rebuild it.
	 */
	public void dispose()
	{
		for (int i = 0; i < this.images.length; i++)
		{
			if (this.images[i] != null)
			{
				this.images[i].flush();
				this.images[i] = null;
			}
		}
	}
}
