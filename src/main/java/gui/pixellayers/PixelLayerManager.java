package gui.pixellayers;

import java.util.HashSet;
import java.util.Set;

/**
 * All layers, the target and every cache share one size. cachingRef[i] holds the cache of the
 * group that layer i belongs to, or null.
 */
public class PixelLayerManager
{
	private final PixelLayer[] layers;
	
	private final PixelLayer[] cachingRef;
	
	private final PixelLayer targetLayer;
	
	
	
	public PixelLayerManager(int layerCount, int w, int h)
	{
		this.targetLayer = new PixelLayer(w, h);
		
		this.layers = new PixelLayer[layerCount];
		this.cachingRef = new PixelLayer[layerCount];
		
		for (int i = 0; i < this.layers.length; i++)
		{
			this.layers[i] = new PixelLayer(w, h);
		}
	}
	
	
	
	public PixelLayer getLayer(int index)
	{
		return this.layers[index];
	}
	
	/**
	 * A group must span at least two layers and may not overlap an existing group. The overlap
	 * check runs before any layer is marked, so a failure leaves no partial group. The cache's
	 * mode decides how the group lands on the target.
	 */
	public void cacheGroup(int off, int len, PixelLayerBlendingMode mode)
	{
		if (len <= 1) throw new IllegalStateException();
		
		int w = this.layers[0].getWidth();
		int h = this.layers[0].getHeight();
		
		PixelLayer caching = new PixelLayer(w, h);
		caching.setBlendingMode(mode);
		
		// safety check
		
		for (int i = off; i < off + len; i++) // for each layer
		{
			if (this.cachingRef[i] != null) throw new IllegalStateException();
		}
		
		// mark layers to use this same cached layer
		
		for (int i = off; i < off + len; i++) // for each layer
		{
			this.cachingRef[i] = caching;
		}
	}
	
	
	
	public PixelLayer render()
	{
		this.updateDirtyCache();
		
		for (int i = 0; i < this.layers.length; i++)
		{
			// Resetting here is valid because updateDirtyCache has already read the flags.
			this.layers[i].resetDirtyFlag();
			
			// if not part of cached group
			
			PixelLayer drawLayer;
			
			if (this.cachingRef[i] == null)
			{
				drawLayer = this.layers[i];
			}
			else
			{
				// if part of cached group, only display first one of a row that uses the same caching reference
				
				if (i != 0 && this.cachingRef[i] == this.cachingRef[i - 1]) continue;
				
				drawLayer = this.cachingRef[i];
			}
			
			if (i == 0)
			{
				// if indexed 0, and blending mode is not BLIT, simply clear the target layer first
				
				PixelLayerBlendingMode mode = drawLayer.getBlendingMode();
				
				// A BLIT layer overwrites every pixel, so the clear is only needed for other
				// modes.
				if (mode != PixelLayerBlendingMode.BLIT)
				{
					this.targetLayer.clearRect();
				}
			}
			
			PixelLayer.blend(drawLayer, this.targetLayer);
		}
		
		return this.targetLayer;
	}
	
	
	
	/**
	 * Rebuilds only caches that have a dirty member: clear to 0, then blend the members in index
	 * order, each by its own mode.
	 */
	private void updateDirtyCache()
	{
		Set<PixelLayer> allUniques = new HashSet<>();
		
		for (int i = 0; i < this.cachingRef.length; i++)
		{
			if (this.cachingRef[i] != null)
			{
				allUniques.add(this.cachingRef[i]);
			}
		}
		
		if (allUniques.isEmpty()) return;
		
		Set<PixelLayer> dirtyUniques = new HashSet<>();
		
		for (PixelLayer current : allUniques)
		{
			for (int i = 0; i < this.cachingRef.length; i++)
			{
				if (this.cachingRef[i] != current) continue;
				
				PixelLayer layer = this.layers[i];
				
				if (layer.isDirty()) // if any one is dirty, redraw cache
				{
					dirtyUniques.add(current);
				}
			}
		}
		
		if (dirtyUniques.isEmpty()) return;
		
		// only re-caching uniques that are dirty
		
		for (PixelLayer target : dirtyUniques)
		{
			// first, erase it
			
			target.clearRect();
			
			// second, blend onto it
			
			for (int i = 0; i < this.cachingRef.length; i++)
			{
				if (this.cachingRef[i] != target) continue;
				
				PixelLayer layer = this.layers[i];
				
				PixelLayer.blend(layer, target);
			}
		}
	}
}
