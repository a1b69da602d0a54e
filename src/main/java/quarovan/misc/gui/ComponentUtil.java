/*
 * Builds Swing borders: a uniform empty border, or nested CompoundBorders.
 */
package quarovan.misc.gui;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ComponentUtil {

	public static Border createEmpty(int n) {
		return new EmptyBorder(n, n, n, n);
	}

	/**
	 * The borders nested, outermost first.
	 */
	public static Border create(Border... borders) {
		// Works outward from the last, innermost border; one border comes back as it is, and an
		// empty array throws.
		Border border = borders[borders.length - 1];
		for (int i = borders.length - 2; i >= 0; i--)
			border = new CompoundBorder(borders[i], border);
		return border;
	}
}
