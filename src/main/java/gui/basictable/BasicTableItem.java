package gui.basictable;

/**
 * One row of a BasicTable; getValue gives the cell value that sorting on a column compares.
 */
public interface BasicTableItem
{
	public Object getValue(int column);
}
