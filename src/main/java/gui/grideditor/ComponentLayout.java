/*
 * Holds a component's placement: origin cell, span, alignment fractions and liquid flags, which
 * CellGridLayoutManager reads through package access. Setters return this for chaining. The grid
 * receives its cells when the component is added, so later cell or span changes affect where the
 * component is placed but not how the grid is sized.
 */
package gui.grideditor;

import quarovan.math.EasyMath;

import java.awt.Component;

public class ComponentLayout {
	/**
	 * An alignment is the fraction of leftover space placed before the component: 0 is the start,
	 * 0.5 the centre and 1 the end.
	 */
	public static final float LEFT = 0, CENTER = 0.5f, RIGHT = 1;
	public static final float TOP = 0, MIDDLE = 0.5f, BOTTOM = 1;
	
	int xCell;
	int yCell;
	int wSpan;
	int hSpan;
	
	public ComponentLayout(Component comp, int x, int y, int w, int h) {
		if (comp == null) throw new NullPointerException();
		this.comp = comp;
		
		this.cell(x, y);
		this.span(w, h);
	}
	
	public ComponentLayout cell(int x, int y) {
		if ((x|y) < 0) throw new IllegalArgumentException();
		this.xCell = x;
		this.yCell = y;
		return this;
	}
	
	public ComponentLayout span(int w, int h) {
		// A span must be at least one cell in each direction.
		if (!(w >= 1 && h >= 1)) throw new IllegalArgumentException();
		this.wSpan = w;
		this.hSpan = h;
		return this;
	}
	
	/**
	 * By default a component sits top-left at its own size.
	 */
	float hAlign = 0, vAlign = 0;
	boolean hLiquid = false, vLiquid = false;
	private final Component comp;
	
	public ComponentLayout horizontalLiquid(boolean liquid) {
		this.hLiquid = liquid;
		return this;
	}
	
	public ComponentLayout verticalLiquid(boolean liquid) {
		this.vLiquid = liquid;
		return this;
	}
	
	public ComponentLayout horizontalAlign(float align) {
		if (!(EasyMath.isBetween(align, 0, 1))) throw new IllegalArgumentException();
		this.hAlign = align;
		return this;
	}
	
	public ComponentLayout verticalAlign(float align) {
		if (!(EasyMath.isBetween(align, 0, 1))) throw new IllegalArgumentException();
		this.vAlign = align;
		return this;
	}
	
	public final Component getComponent() {
		return this.comp;
	}
}
