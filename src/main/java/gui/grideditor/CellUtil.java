/*
 * Builds a Cell whose six size values read the component's sizes live, so grid sizing follows
 * later changes to the component without adding it again. Type codes 0, 1 and 2 select minimum,
 * preferred and maximum.
 */
package gui.grideditor;

import java.awt.Component;

public class CellUtil {
	public static Cell asDefaultCell(Component comp) {
		Cell cell = new Cell();
		cell.setMinimumWidth(new ComponentIntValue(comp, 0, true));
		cell.setMinimumHeight(new ComponentIntValue(comp, 0, false));
		cell.setPreferredWidth(new ComponentIntValue(comp, 1, true));
		cell.setPreferredHeight(new ComponentIntValue(comp, 1, false));
		cell.setMaximumWidth(new ComponentIntValue(comp, 2, true));
		cell.setMaximumHeight(new ComponentIntValue(comp, 2, false));
		return cell;
	}
}
