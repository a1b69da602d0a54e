package gui.pixellayers;

/** these blending modes indicate what we want to do with pixel layer as source and pixel layer as destination */
public enum PixelLayerBlendingMode
{
	BLIT, // just copy source to destination
	
	/**
	 * A pixel counts as having no color only when it equals 0.
	 */
	STENCIL, // only copy the pixels in source where there are colors, leave the rest untouched
	
	MIX // blends source1 and source2 by the blending alpha where source1 has colors, leaves the rest untouched
}
