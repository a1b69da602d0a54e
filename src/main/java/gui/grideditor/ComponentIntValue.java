/*
 * A read-only IntValue that returns one side of a component's minimum, preferred or maximum size
 * on each get, chosen by the type code and isWidth. An unset minimum gives 0 and an unset maximum
 * gives Integer.MAX_VALUE, the same defaults Cell uses for missing values.
 */
package gui.grideditor;

import quarovan.data.prim.IntValue;

import java.awt.Component;
import java.awt.Dimension;

class ComponentIntValue implements IntValue {
	private Component comp;
	private int type;
	private boolean isWidth;
	
	public ComponentIntValue(Component comp, int type, boolean isWidth) {
		this.comp = comp;
		this.type = type;
		this.isWidth = isWidth;
	}
	
	@Override
	public int get() {
		Dimension dim = null;
		
		switch (this.type) {
			case 0:
				if (this.comp.isMinimumSizeSet())
					dim = this.comp.getMinimumSize();
				else
					return 0;
				break;
				
			case 1:
				dim = this.comp.getPreferredSize();
				break;
				
			case 2:
				if (this.comp.isMaximumSizeSet())
					dim = this.comp.getMaximumSize();
				else
					return Integer.MAX_VALUE;
				break;
		}
		
		return this.isWidth ? dim.width: dim.height;
	}
	
	@Override
	public void set(int val) {
		// The value always comes from the component, so it cannot be stored here.
		throw new UnsupportedOperationException();
	}
}
