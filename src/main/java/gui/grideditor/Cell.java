/*
 * A Cell resolves a width and a height from optional minimum, preferred and maximum values, each
 * an IntValue read fresh on every call. When no preferred value is set, it derives one from its
 * children's own set values, one level deep, and never from their computed sizes. Width and height
 * follow the same rules on separate fields.
 */
package gui.grideditor;

import quarovan.data.prim.IntValue;
import quarovan.math.EasyMath;

import java.util.ArrayList;
import java.util.List;

public class Cell {
	/**
	 * Children only feed the derived preferred size; their values are read directly, not through
	 * getWidth or getHeight.
	 */
	private final List<Cell> children;
	
	public Cell() {
		this.children = new ArrayList<Cell>();
	}
	
	public void addChild(Cell cell) {
		children.add(cell);
	}
	
	// width:
	
	private IntValue wMin = null;
	private IntValue wPref = null;
	private IntValue wMax = null;
	
	public void setMinimumWidth(int val) {
		this.setMinimumWidth(new NormalIntValue(val));
	}
	
	public void setPreferredWidth(int val) {
		this.setPreferredWidth(new NormalIntValue(val));
	}
	
	public void setMaximumWidth(int val) {
		this.setMaximumWidth(new NormalIntValue(val));
	}
	
	public void setMinimumWidth(IntValue val) {
		this.wMin = val;
	}
	
	public void setPreferredWidth(IntValue val) {
		this.wPref = val;
	}
	
	public void setMaximumWidth(IntValue val) {
		this.wMax = val;
	}
	
	/**
	 * An unset min counts as 0 and an unset max as unbounded, and a pref of -1 means "derive from
	 * children", whether it is unset or explicitly -1. For example, with min 10, max 100, no pref
	 * and children with mins 20 and 5 and maxes 80 and 30, subMin becomes max(10, 20) = 20 and
	 * subMax becomes min(100, 80) = 80 before EasyMath.clamp is applied.
	 */
	public int getWidth() {
		int min = wMin == null ? 0: wMin.get();
		int pref = wPref == null ? -1 : wPref.get();
		int max = wMax == null ? Integer.MAX_VALUE : wMax.get();
		
		// Only this cell's own values are validated; children's values are never checked for these
		// conditions.
		if (min < 0)
			throw new IllegalStateException();
		if (max < min)
			throw new IllegalStateException();
		
		if (pref == -1) {
			

			int subMin = this.calcChildrenMinWidth();
			int subPrf = this.calcChildrenPrefWidth();
			int subMax = this.calcChildrenMaxWidth();
			
			// Lowering the children's min to their max keeps that range non-empty before it is
			// narrowed by this cell's own bounds.
			if (subMin > subMax)
				subMin = subMax;
			
			subMin = Math.max(min, subMin);
			subMax = Math.min(max, subMax);

			pref = EasyMath.clamp(subPrf, subMin, subMax);
		}
		
		int width;
		
		// The final bound to this cell's own range also covers an explicit pref outside it, so
		// pref 150 with max 100 gives 100.
		if (pref < min) width = min;
		else if (pref > max) width = max;
		else width = pref;
		
		return width;
	}

	/**
	 * Returns the largest minimum among the children, or 0 when none is set.
	 */
	private int calcChildrenMinWidth() {
		int max = 0;
		
		for (Cell child: children) {
			if (child.wMin == null)
				continue;
			int val = child.wMin.get();
			if (val > max)
				max = val;
		}

		return max;
	}
	
	/**
	 * Returns -1 when no child sets a preferred width, matching the "unset" marker used by
	 * getWidth.
	 */
	private int calcChildrenPrefWidth() {
		int max = -1;
		
		for (Cell child: children) {
			if (child.wPref == null)
				continue;
			int val = child.wPref.get();
			if (val > max)
				max = val;
		}
		
		return max;
	}
	
	/**
	 * Takes the largest child maximum, not the smallest. The flag tells "no child sets a max",
	 * which gives Integer.MAX_VALUE, apart from "every max is 0".
	 */
	private int calcChildrenMaxWidth() {
		int max = 0;
		boolean any = false;
		
		for (Cell child: children) {
			if (child.wMax == null)
				continue;
			int val = child.wMax.get();
			if (val > max)
				max = val;
			any = true;
		}
		
		if (!any)
			max = Integer.MAX_VALUE;
		return max;		
	}
	
	// height:
	
	private IntValue hMin = null;
	private IntValue hPref = null;
	private IntValue hMax = null;
	
	public void setMinimumHeight(int val) {
		this.setMinimumHeight(new NormalIntValue(val));
	}
	
	public void setPreferredHeight(int val) {
		this.setPreferredHeight(new NormalIntValue(val));
	}
	
	public void setMaximumHeight(int val) {
		this.setMaximumHeight(new NormalIntValue(val));
	}
	
	public void setMinimumHeight(IntValue val) {
		this.hMin = val;
	}
	
	public void setPreferredHeight(IntValue val) {
		this.hPref = val;
	}
	
	public void setMaximumHeight(IntValue val) {
		this.hMax = val;
	}
	
	/**
	 * Mirrors getWidth exactly on the height fields, so a change to one rule should be made in
	 * both.
	 */
	public int getHeight() {
		int min = hMin == null ? 0: hMin.get();
		int pref = hPref == null ? -1 : hPref.get();
		int max = hMax == null ? Integer.MAX_VALUE : hMax.get();
		
		if (min < 0)
			throw new IllegalStateException();
		if (max < min)
			throw new IllegalStateException();
		
		if (pref == -1) {
			
			int subMin = this.calcChildrenMinHeight();
			int subPrf = this.calcChildrenPrefHeight();
			int subMax = this.calcChildrenMaxHeight();
			
			if (subMin > subMax)
				subMin = subMax;
			
			subMin = Math.max(min, subMin);
			subMax = Math.min(max, subMax);

			pref = EasyMath.clamp(subPrf, subMin, subMax);
		}
		
		int height;
		
		if (pref < min) height = min;
		else if (pref > max) height = max;
		else height = pref;
		
		return height;
	}

	private int calcChildrenMinHeight() {
		int max = 0;
		
		for (Cell child: children) {
			if (child.hMin == null)
				continue;
			int val = child.hMin.get();
			if (val > max)
				max = val;
		}
		
		return max;
	}
	
	private int calcChildrenPrefHeight() {
		int max = -1;
		
		for (Cell child: children) {
			if (child.hPref == null)
				continue;
			int val = child.hPref.get();
			if (val > max)
				max = val;
		}
		
		return max;
	}
	
	private int calcChildrenMaxHeight() {
		int max = 0;
		boolean any = false;
		
		for (Cell child: children) {
			if (child.hMax == null)
				continue;
			int val = child.hMax.get();
			if (val > max)
				max = val;
			any = true;
		}
		
		if (!any)
			max = Integer.MAX_VALUE;
		return max;
	}
}
