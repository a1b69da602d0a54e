package quarovan.io.seek.db.index;

import java.util.NoSuchElementException;

/**
 * String values each tied to a row number, with rows renumbered as rows are inserted and deleted,
 * like list positions; the String counterpart of IntIndex.
 */
public interface StringIndex
{
  public int size();

  public String[] selectSortedValues();

  public int[] selectRowIndices();

  public String minValue();

  public String maxValue();

  public boolean containsValue(String value);

  public void insertValueOnRow(int row, String value);

  public String updateValueOnRow(int row, String value);

  public String deleteRow(int row);

  public int[] deleteValue(String value);

  public int[] deleteBetweenValues(String minValue, String maxValue);

  public void truncate();

  public int selectRowForValue(String value) throws NoSuchElementException, IllegalStateException;

  public int[] selectRowsForValue(String value);

  public int[] selectRowsBetweenValues(String minValue, String maxValue);
}
