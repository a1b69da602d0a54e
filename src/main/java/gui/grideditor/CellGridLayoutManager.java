/*
 * An AWT LayoutManager2 that places the components of one container, given at construction, on a
 * CellGrid, and installs itself as that container's layout. add puts a component's live sizes into
 * the grid as a cell and keeps its ComponentLayout for placement. layoutContainer builds the grid
 * to the container's size, then sizes each component inside its area and offsets it by its
 * alignment. Components must go through add; the standard add hooks accept nothing.
 */
package gui.grideditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class CellGridLayoutManager implements LayoutManager2 {
	private final CellGrid grid;
	private final Container container;
	private final List<ComponentLayout> layouts;
	
	public CellGridLayoutManager(CellGrid grid, Container container) {
		this.grid = grid;
		this.container = container;
		this.container.setLayout(this);
		this.layouts = new ArrayList<ComponentLayout>();
	}
	
	public CellGrid getGrid() {
		return this.grid;
	}
	
	@Override
	public void addLayoutComponent(String name, Component comp) {
		// no constraints allowed
	}

	@Override
	public void removeLayoutComponent(Component comp) {
	}
	
	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// no constraints allowed
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

	@Override
	public void layoutContainer(Container parent) {
		Dimension dim = parent.getSize();
		this.layout(dim.width, dim.height);
	}

	/**
	 * Minimum, maximum and preferred are all the same, so the parent sees one fixed size.
	 */
	@Override
	public Dimension minimumLayoutSize(Container parent) {
		return this.preferredLayoutSize(parent);
	}
	
	@Override
	public Dimension maximumLayoutSize(Container target) {
		return this.preferredLayoutSize(target);
	}
	
	/**
	 * The result depends on the parent's current size, because liquid columns and rows absorb
	 * extra space; it also refreshes the grid's stored sizes.
	 */
	@Override
	public Dimension preferredLayoutSize(Container parent) {
		Dimension dim = parent.getSize();
		return this.grid.build(dim.width, dim.height);
	}
	
	public ComponentLayout add(Component comp, int x, int y) {
		return this.add(comp, x, y, 1, 1);
	}
	
	public ComponentLayout add(Component comp, int x, int y, int w, int h) {
		ComponentLayout layout = new ComponentLayout(comp, x, y, w, h);
		this.add(layout);
		return layout;
	}
	
	private void add(ComponentLayout cc) {
		// Only the origin cell carries the component's sizes. The span affects placement only, not
		// column or row sizing; an empty cell at its far corner just grows the grid to cover it.
		this.grid.insert(cc.xCell, cc.yCell, CellUtil.asDefaultCell(cc.getComponent()));
		// The far-corner cell is inserted even for a 1x1 span, where it lands on the origin; an
		// empty Cell's derived width is 0, so it does not change sizing there.
		this.grid.insert(cc.xCell + cc.wSpan - 1, cc.yCell + cc.hSpan - 1, new Cell());
		this.layouts.add(cc);
		
		this.container.add(cc.getComponent());
	}
	
	public void layout(int wHolder, int hHolder) {
		Dimension outer = this.grid.build(wHolder, hHolder);
		this.container.setPreferredSize(outer);
		
		for (ComponentLayout layout: this.layouts) {
			Rectangle area = this.grid.getBounds(layout.xCell, layout.yCell, layout.wSpan, layout.hSpan);
			
			Component comp = layout.getComponent();
			Dimension use = comp.getPreferredSize();
			
			// With a maximum set, the component fills its area, capped by that maximum, and its
			// preferred size is ignored. Otherwise it keeps its preferred size unless a liquid
			// flag stretches it.
			if (comp.isMaximumSizeSet()) {
				use.width = area.width;
				use.height = area.height;
				
				Dimension max = comp.getMaximumSize();
				if (use.width > max.width)
					use.width = max.width;
				if (use.height > max.height)
					use.height = max.height;
			}
			else {
				if (layout.hLiquid)
					use.width = area.width;
				if (layout.vLiquid)
					use.height = area.height;
			}
			
			// For example, area width 100, used width 40 and hAlign 0.5 give offset 30. If the
			// component is larger than its area the space is negative, and any alignment above 0
			// moves it left or up.
			int hSpace = area.width - use.width;
			int hOffset = Math.round(hSpace * layout.hAlign);
			area.x += hOffset;
			area.width = use.width;
			
			int vSpace = area.height - use.height;
			int vOffset = Math.round(vSpace * layout.vAlign);
			area.y += vOffset;
			area.height = use.height;
			
			comp.setBounds(area);
		}
	}
}
