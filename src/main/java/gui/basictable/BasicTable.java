/*
 * Holds a table's rows, a selection flag for each row, and column sorting that carries each row's
 * selection along when rows move. setDataItems must come before any selection or sort call,
 * because it sizes the selection array. The items array is used in place, so sorting reorders the
 * caller's array. push takes a snapshot of the selection and diff reports the changes and clears
 * it, so the two calls must alternate.
 */
package gui.basictable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BasicTable
{
	private final BasicTableHeader headerModel;
	
	private boolean multiSelect;
	private BasicTableItem[] items;
	
	/**
	 * The column last sorted with the given comparator, or -1 when no sort has run or the last
	 * sort was reversed.
	 */
	private int reverseSortColumnIndex = -1;
	
	private boolean[] selected;
	private boolean[] pushed;
	
	public BasicTable(BasicTableHeader headerModel)
	{
		this.headerModel = headerModel;
	}
	
	public BasicTableHeader getHeaderModel()
	{
		return this.headerModel;
	}
	
	public void setMultiSelect(boolean multiSelect)
	{
		this.multiSelect = multiSelect;
	}
	
	public boolean isMultiSelect()
	{
		return this.multiSelect;
	}
	
	public void setDataItems(BasicTableItem[] items)
	{
		this.items = items;
		// Replacing the rows clears the whole selection.
		this.selected = new boolean[items.length];
	}
	
	public BasicTableItem[] getDataItems()
	{
		return this.items;
	}
	
	/**
	 * Calling this twice on the same column reverses the order, and a third call uses comp again;
	 * switching to another column always starts with comp. Arrays.sort on objects is stable, so
	 * rows with equal values keep their previous relative order.
	 */
	public void sortOnColumn(int columnIndex, Comparator<Object> comp)
	{
		if (this.reverseSortColumnIndex == columnIndex)
		{
			comp = Collections.reverseOrder(comp);
			this.reverseSortColumnIndex = -1;
		}
		else
			this.reverseSortColumnIndex = columnIndex;
			
		final Comparator<Object> redirect = comp;
		
		// Each holder keeps its row's position before the sort, so the selection can follow the
		// row.
		class Holder
		{
			final BasicTableItem item;
			final Object value;
			final int index;
			
			Holder(BasicTableItem item, int index, int column)
			{
				this.item = item;
				this.index = index;
				this.value = this.item.getValue(column);
			}
		}
		
		Holder[] holders = new Holder[this.items.length];
		for (int i = 0; i < holders.length; i++)
			holders[i] = new Holder(this.items[i], i, columnIndex);
			
		Arrays.sort(holders, new Comparator<Holder>()
		{
			@Override
			public int compare(Holder a, Holder b)
			{
				return redirect.compare(a.value, b.value);
			}
		});
		
		// New row i takes the old flag of the row now placed there. If the row at index 3 was
		// selected and sorts to the top, selected[0] becomes true.
		boolean[] traceSelection = new boolean[this.selected.length];
		for (int i = 0; i < traceSelection.length; i++)
			traceSelection[i] = this.selected[holders[i].index];
			
		System.arraycopy(traceSelection, 0, this.selected, 0, traceSelection.length);
		
		for (int i = 0; i < holders.length; i++)
			this.items[i] = holders[i].item;
	}
	
	public BasicTableItem[] getSelectedDataItems()
	{
		List<BasicTableItem> items = new ArrayList<BasicTableItem>();
		for (int i = 0; i < this.selected.length; i++)
		{
			if (this.selected[i])
				items.add(this.items[i]);
		}
		
		return items.toArray(new BasicTableItem[items.size()]);
	}
	
	public boolean[] getSelectedStates()
	{
		// Returns a copy, so changes made by the caller do not touch the table.
		return this.selected.clone();
	}
	
	public boolean isSelected(int rowIndex)
	{
		return this.selected[rowIndex];
	}
	
	public boolean isAnySelected()
	{
		for (boolean state : this.selected)
		{
			if (state)
				return true;
		}
		
		return false;
	}
	
	/**
	 * With no rows this returns true while isAnySelected returns false.
	 */
	public boolean isFullySelected()
	{
		for (boolean state : this.selected)
		{
			if (!state)
				return false;
		}
		
		return true;
	}
	
	public void toggleSelection(int index)
	{
		this.selected[index] = !this.selected[index];
	}
	
	public void addSelection(int index)
	{
		this.selected[index] = true;
	}
	
	/**
	 * Only adds to the selection and never clears a flag; states must be at least as long as the
	 * selection.
	 */
	public void addSelection(boolean[] states)
	{
		for (int i = 0; i < this.selected.length; i++)
		{
			if (states[i])
				this.selected[i] = true;
		}
	}
	
	public void removeSelection()
	{
		this.removeSelection(0, this.selected.length);
	}
	
	public void removeSelection(int index)
	{
		this.removeSelection(index, 1);
	}
	
	/**
	 * Indices outside the table are ignored. For example, off 3 and len 10 on five rows clears
	 * rows 3 and 4.
	 */
	public void removeSelection(int off, int len)
	{
		// deselect the range, leaving the rest of the selection as it is
		for (int i = 0; i < this.selected.length; i++)
			if (i >= off && i < off + len)
				this.selected[i] = false;
	}
	
	public void setSelected()
	{
		this.setSelected(0, this.selected.length);
	}
	
	public void setSelected(int index)
	{
		this.setSelected(index, 1);
	}
	
	/**
	 * Unlike addSelection, this replaces the whole selection, so only rows in the range stay
	 * selected.
	 */
	public void setSelected(int off, int len)
	{
		for (int i = 0; i < this.selected.length; i++)
			this.selected[i] = (i >= off && i < off + len);
	}
	
	public void push()
	{
		// A snapshot is already held; diff must consume it before the next push.
		if (this.pushed != null)
			throw new IllegalStateException();
			
		this.pushed = this.selected.clone();
	}
	
	/**
	 * Each entry is true where the row's selection changed since push; push must have run first.
	 * The snapshot is cleared, so the next push is allowed.
	 */
	public boolean[] diff()
	{
		boolean[] diff = new boolean[this.selected.length];
		for (int i = 0; i < diff.length; i++)
			diff[i] = this.selected[i] ^ this.pushed[i];
			
		this.pushed = null;
		
		return diff;
	}
}
