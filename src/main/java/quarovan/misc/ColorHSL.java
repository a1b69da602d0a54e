/*
 * hsl2rgb derives the channel range p..q from lightness and saturation, then reads one
 * piecewise-linear hue ramp at three offsets; rgb2hsl reverses this; the packing helpers move
 * triples into and out of ints.
 */
package quarovan.misc;

/**
 * Conversions between HSL (each 0..1) and RGB (each 0..255).
 */
public class ColorHSL {

	/**
	 * Hue wraps outside [0, 1); lightness outside [0, 1] is clamped.
	 */
	public static void hsl2rgb(float[] hsl, int[] rgb) {
		// Keeps only the fraction, also for negatives: 1.25 gives 0.25 and -0.25 gives 0.75.
		float h = hsl[0] - (float) Math.floor(hsl[0]);
		float s = hsl[1];
		float l = Math.max(0, Math.min(1, hsl[2]));
		float q = l < 0.5f ? l * (1 + s) : l + s - l * s;
		float p = 2 * l - q;
		// Red samples the ramp a third ahead of the hue and blue a third behind, so hue 0 comes
		// out red.
		rgb[0] = Math.round(255 * hue2rgb(p, q, h + 1 / 3f));
		rgb[1] = Math.round(255 * hue2rgb(p, q, h));
		rgb[2] = Math.round(255 * hue2rgb(p, q, h - 1 / 3f));
	}

	private static float hue2rgb(float p, float q, float t) {
		t -= (float) Math.floor(t);
		if (t < 1 / 6f) return p + (q - p) * 6 * t;
		if (t < 1 / 2f) return q;
		if (t < 2 / 3f) return p + (q - p) * (2 / 3f - t) * 6;
		return p;
	}

	public static void rgb2hsl(int[] rgb, float[] hsl) {
		float r = rgb[0] / 255f, g = rgb[1] / 255f, b = rgb[2] / 255f;
		float max = Math.max(r, Math.max(g, b));
		float min = Math.min(r, Math.min(g, b));
		float d = max - min;
		hsl[2] = (max + min) / 2;
		// A grey has no chroma, so hue and saturation are both set to 0 rather than dividing by
		// zero.
		if (d == 0) {
			hsl[0] = hsl[1] = 0;
			return;
		}
		hsl[1] = hsl[2] > 0.5f ? d / (2 - max - min) : d / (max + min);
		// When red is the maximum, adding 6 for g < b keeps the hue non-negative before it is
		// divided into [0, 1).
		float h = max == r ? (g - b) / d + (g < b ? 6 : 0) : max == g ? (b - r) / d + 2 : (r - g) / d + 4;
		hsl[0] = h / 6;
	}

	/**
	 * To 0xRRGGBB.
	 */
	public static int arr2rgb(int[] rgb) {
		// Each component must lie in 0..255, or its bits spill into the neighbouring channel.
		return rgb[0] << 16 | rgb[1] << 8 | rgb[2];
	}

	/**
	 * To {r, g, b}; alpha is dropped.
	 */
	public static int[] rgb2arr(int argb) {
		return new int[] { argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff };
	}
}
