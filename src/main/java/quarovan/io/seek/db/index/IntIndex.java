/*
 * Contract for an ordered index from int values to row numbers: size and min/max queries, sorted
 * value and row snapshots, insert, update and delete by row, value or value range, and row lookup
 * for one value, all its rows, or a closed value range.
 */
package quarovan.io.seek.db.index;

import java.util.NoSuchElementException;

public interface IntIndex
{
  public int size();

  public int[] selectSortedValues();

  public int[] selectRowIndices();

  public int minValue();

  public int maxValue();

  public boolean containsValue(int value);

  public void insertValueOnRow(int row, int value);

  public int updateValueOnRow(int row, int value);

  public int deleteRow(int row);

  public int[] deleteValue(int value);

  public int[] deleteBetweenValues(int minValue, int maxValue);

  public void truncate();

  public int selectRowForValue(int value) throws NoSuchElementException, IllegalStateException;

  public int[] selectRowsForValue(int value);

  public int[] selectRowsBetweenValues(int minValue, int maxValue);
}
