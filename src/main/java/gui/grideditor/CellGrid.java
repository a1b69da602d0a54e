/*
 * Holds cells by (column, row), with any number at one position. build turns each column and row
 * into a temporary parent Cell whose children are the cells there, so that a column's width comes
 * from Cell.getWidth over those cells. Leftover holder space is then spread over the liquid
 * columns and rows. build stores the sizes that getColumnWidths, getRowHeights and getBounds read,
 * so it must run before any of them.
 */
package gui.grideditor;

import quarovan.data.tuples.IntPair;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TreeSet;

public class CellGrid {
	/**
	 * These are one past the highest column and row indices seen; they only grow, and remove does
	 * not shrink them.
	 */
	private int w, h;
	private Map<IntPair, List<Cell>> map = new HashMap<IntPair, List<Cell>>();
	
	private final TreeSet<Integer> liquidColumns = new TreeSet<Integer>();
	private final TreeSet<Integer> liquidRows = new TreeSet<Integer>();
	
	public void setLiquidColumn(int index) {
		liquidColumns.add(index);
	}
	
	public void setLiquidRow(int index) {
		liquidRows.add(index);
	}
	
	/**
	 * Shifts every liquid row index and every cell key down one row, so row 0 is left empty. New
	 * keys go into a copy first, because re-keying entries while iterating the same map would
	 * change it under the loop.
	 */
	public void prependRow() {
		{
			TreeSet<Integer> rep = new TreeSet<Integer>();
			for (Iterator<Integer> it = liquidRows.iterator(); it.hasNext(); )
				rep.add(it.next() + 1);
			liquidRows.clear();
			liquidRows.addAll(rep);
		}
		
		{
			Map<IntPair, List<Cell>> copy = new HashMap<IntPair, List<Cell>>();
			for (Map.Entry<IntPair, List<Cell>> entry: map.entrySet()) {
				IntPair xy = entry.getKey();
				copy.put(new IntPair(xy.a(), xy.b()+1), entry.getValue());
			}
			map.clear();
			map.putAll(copy);
		}
		
		this.h++;
	}
	
	public void insert(int x, int y, Cell cell) {
		// OR keeps the sign bit, so the result is negative exactly when x or y is negative.
		if ((x|y) < 0)
			throw new IllegalStateException();
		
		if (x+1 > this.w)
			this.w = x+1;
		if (y+1 > this.h)
			this.h = y+1;
		
		IntPair xy = new IntPair(x, y);
		List<Cell> boxes = this.map.get(xy);
		if (boxes == null)
			this.map.put(xy, boxes = new ArrayList<Cell>());
		boxes.add(cell);
	}
	
	public void remove(int x, int y, Cell cell) {
		if (!this.map.get(new IntPair(x, y)).remove(cell))
			throw new NoSuchElementException();
	}
	
	/**
	 * These are null until the first build and are replaced on each build.
	 */
	private int widths[], heights[];
	
	public Dimension build(int wHolder, int hHolder) {
		Cell[] columns = new Cell[this.w];
		Cell[] rows = new Cell[this.h];
		
		for (int i = 0; i < columns.length; i++)
			columns[i] = new Cell();
		for (int i = 0; i < rows.length; i++)
			rows[i] = new Cell();
		
		for (Map.Entry<IntPair, List<Cell>> entry: map.entrySet()) {
			IntPair xy = entry.getKey();
			int x = xy.a();
			int y = xy.b();
			
			// Each cell joins both its column parent and its row parent, so one cell constrains
			// both a width and a height.
			for (Cell cell: entry.getValue()) {
				columns[x].addChild(cell);
				rows[y].addChild(cell);
			}
		}
		
		int wSum = 0;
		
		this.widths = new int[columns.length];
		for (int i = 0; i < columns.length; i++)
			wSum += this.widths[i] = columns[i].getWidth();
		
		// Liquid indices must lie inside the grid. For example, holder 305, natural sum 200 and
		// two liquid columns give 105 spare, so each gets 52 and the lowest index gets the
		// remaining 1. The reported width then equals the holder width. With no spare space the
		// natural sum is kept, and it may exceed the holder.
		if (!this.liquidColumns.isEmpty()) {
			int wSpace = wHolder - wSum;
			if (wSpace > 0) {
				int count = this.liquidColumns.size();
				int add = wSpace / count;
				int rem = wSpace % count;
				for (Integer index: this.liquidColumns)
					this.widths[index] += add;
				this.widths[this.liquidColumns.first()] += rem; 
				wSum = wHolder;
			}
		}
		
		int hSum = 0;
		
		this.heights = new int[rows.length];
		for (int i = 0; i < rows.length; i++)
			hSum += this.heights[i] = rows[i].getHeight();
		
		if (!this.liquidRows.isEmpty()) {
			int hSpace = hHolder - hSum;
			if (hSpace > 0) {
				int count = this.liquidRows.size();
				int add = hSpace / count;
				int rem = hSpace % count;
				for (Integer index: this.liquidRows)
					this.heights[index] += add;
				this.heights[this.liquidRows.first()] += rem;
				hSum = hHolder;
			}
		}
		
		return new Dimension(wSum, hSum);
	}

	public int[] getColumnWidths() {
		return this.widths.clone();
	}
	
	public int[] getRowHeights() {
		return this.heights.clone();
	}
	
	/**
	 * The origin is the sum of the widths to the left and the heights above the cell.
	 */
	public Rectangle getBounds(int x, int y) {
		Rectangle rect = new Rectangle();
		
		for (int i = 0; i < x; i++)
			rect.x += this.widths[i];
		rect.width = this.widths[x];

		for (int i = 0; i < y; i++)
			rect.y += this.heights[i];
		rect.height = this.heights[y];
		
		return rect;
	}
	
	/**
	 * A span is the union of its first and last cell rectangles; x=1, w=3 covers columns 1 to 3.
	 */
	public Rectangle getBounds(int x, int y, int w, int h) {
		if (w == 1 && h == 1)
			return this.getBounds(x, y);
		else
			return this.getBounds(x, y).union(this.getBounds(x+w-1, y+h-1));
	}
}
