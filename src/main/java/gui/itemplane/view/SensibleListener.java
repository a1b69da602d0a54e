/*
 * Mouse listener that reports, after a press, whether it takes that gesture.
 */
package gui.itemplane.view;

import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public interface SensibleListener extends MouseListener, MouseMotionListener {

	boolean makesSense();
}
