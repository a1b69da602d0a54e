/*
 * Keeps int values in ascending order in one array and, at the same positions, the row number each
 * value belongs to, so value and range lookups are binary searches over the used prefix while row
 * lookups scan. Both arrays grow by doubling and shrink by halving, with used marking how many
 * slots are live. Inserting or deleting a row renumbers the stored rows so they stay dense, like
 * list positions. The first/last-slot helpers turn values or ranges into slot ranges, and one
 * shared routine deletes a contiguous slot range and returns its rows.
 */
package quarovan.io.seek.db.index;

import java.util.Arrays;
import java.util.Comparator;
import java.util.NoSuchElementException;

public class ArrayIntIndex implements IntIndex
{
  /**
   * Nondecreasing values in slots 0 to used-1; slots at or beyond used are spare capacity.
   */
  private int[] sortedValues;
  /**
   * Parallel to sortedValues: slot i holds the row number of the value in sortedValues[i].
   */
  private int[] origRowIndex;
  private int   used;

  /**
   * Minimum capacity after growth; shrinking also requires at least twice this many live entries.
   */
  private static final int min_array_size = 16;

  /**
   * Adopts the given arrays with no sort or copy, so the caller must pass ascending values and a
   * row array of the same length.
   */
  ArrayIntIndex(int[] sortedValues, int[] origRowIndex)
  {
    this.sortedValues = sortedValues;
    this.origRowIndex = origRowIndex;
    this.used = sortedValues.length;
  }

  public ArrayIntIndex()
  {
    this(new int[0]);
  }

  /**
   * Row numbers are input positions: inputValues[i] belongs to row i.
   */
  public ArrayIntIndex(int[] inputValues)
  {
    this.sortedValues = new int[inputValues.length];
    this.origRowIndex = new int[inputValues.length];
    this.used = inputValues.length;

    // Already nondecreasing input skips the sort and maps row i to slot i.
    if (isSorted(inputValues))
    {
      System.arraycopy(inputValues, 0, this.sortedValues, 0, inputValues.length);
      for (int i = 0; i < inputValues.length; i++)
      this.origRowIndex[i] = i;
    }
    else
    {
      sortInto(inputValues, this.sortedValues, this.origRowIndex);
    }
  }

  @Override
  public void truncate()
  {
    this.sortedValues = new int[0];
    this.origRowIndex = new int[0];
    this.used = 0;
  }

  @Override
  public int size()
  {
    return this.used;
  }

  /**
   * Copies trimmed to used, so spare capacity is not exposed and callers cannot alter the index.
   */
  @Override
  public int[] selectSortedValues()
  {
    return Arrays.copyOf(this.sortedValues, this.used);
  }

  @Override
  public int[] selectRowIndices()
  {
    return Arrays.copyOf(this.origRowIndex, this.used);
  }

  @Override
  public int minValue()
  {
    // On an empty index the extremes make the range checks in containsValue and checkValue pass
    // every value, leaving the search to report the miss.
    if (this.used == 0) return Integer.MIN_VALUE;
    return this.sortedValues[0];
  }

  @Override
  public int maxValue()
  {
    if (this.used == 0) return Integer.MAX_VALUE;
    return this.sortedValues[this.used - 1];
  }

  @Override
  public boolean containsValue(int value)
  {
    if (value < minValue()) return false;
    if (value > maxValue()) return false;

    int index = Arrays.binarySearch(this.sortedValues, 0, this.used, value);
    if (index >= 0) return true;

    return false;
  }

  @Override
  public void insertValueOnRow(int row, int value)
  {
    // Rows at or after the insertion row move up one to free that row number; inserting at row 2
    // turns stored rows 2 and 5 into 3 and 6.
    for (int i = 0; i < this.used; i++) // bump everyone on this row
    if (this.origRowIndex[i] >= row) this.origRowIndex[i]++;

    int at = Arrays.binarySearch(this.sortedValues, 0, this.used, value);
    // A miss returns -(insertionPoint)-1, recovered here; for a value already present the slot is
    // one of its equals, not necessarily the first or last.
    if (at < 0) at = -(at + 1);

    // Full arrays are replaced by ones of max(16, 2 * used) slots, copying the parts on either
    // side of at so the gap opens during the copy.
    if (this.used == this.sortedValues.length)
    {
      int[] newSortedValues = new int[Math.max(min_array_size, this.used * 2)];
      int[] newOrigRowIndex = new int[Math.max(min_array_size, this.used * 2)];

      System.arraycopy(this.sortedValues, 0, newSortedValues, 0, at);
      System.arraycopy(this.origRowIndex, 0, newOrigRowIndex, 0, at);

      System.arraycopy(this.sortedValues, at, newSortedValues, at + 1, this.used - at);
      System.arraycopy(this.origRowIndex, at, newOrigRowIndex, at + 1, this.used - at);

      this.sortedValues = newSortedValues;
      this.origRowIndex = newOrigRowIndex;
    }
    else
    {
      System.arraycopy(this.sortedValues, at, this.sortedValues, at + 1, this.used - at);
      System.arraycopy(this.origRowIndex, at, this.origRowIndex, at + 1, this.used - at);
    }

    this.sortedValues[at] = value;
    this.origRowIndex[at] = row;

    this.used++;
  }

  @Override
  public int updateValueOnRow(int row, int value)
  {
    // deleteRow drops every higher row by one and insertValueOnRow raises them again, so other
    // rows keep their numbers and only this row's value moves.
    int oldValue = deleteRow(row);
    insertValueOnRow(row, value);
    return oldValue;
  }

  @Override
  public int deleteRow(int row)
  {
    // Slots follow value order, so finding a row is a linear scan; an absent row throws
    // NoSuchElementException.
    for (int i = 0; i < this.used; i++)
    {
      if (this.origRowIndex[i] == row)
      {
        int oldValue = this.sortedValues[i];
        deleteDataRange(i, i);
        return oldValue;
      }
    }

    throw new NoSuchElementException("row: " + row);
  }

  @Override
  public int[] deleteValue(int value)
  {
    int minAt = getFirstDataIndexForValue(value);
    // When the value is absent the first slot is its insertion point, so checking that slot's
    // content (or that it equals used) detects the miss.
    if (minAt == this.used || this.sortedValues[minAt] != value) throw new NoSuchElementException("value: " + value);
    int maxAt = getLastDataIndexForValue(value);

    return deleteDataRange(minAt, maxAt);
  }

  @Override
  public int[] deleteBetweenValues(int minValue, int maxValue)
  {
    // Bounds need not be stored values; if no value lies between them the slot range is empty and
    // an empty array is returned.
    if (minValue > maxValue) throw new IllegalArgumentException("min > max: " + minValue + " > " + maxValue);
    int minAt = getFirstDataIndexForValue(minValue);
    int maxAt = getLastDataIndexForValue(maxValue);

    return deleteDataRange(minAt, maxAt);
  }

  @Override
  public int selectRowForValue(int value) throws NoSuchElementException, IllegalStateException
  {
    // Values outside the stored min-max span fail here with NoSuchElementException.
    checkValue(value);

    int minAt = getFirstDataIndexForValue(value);
    if (minAt == this.used || this.sortedValues[minAt] != value) throw new NoSuchElementException("value: " + value);
    int maxAt = getLastDataIndexForValue(value);

    // A value held by several rows is reported with the number of matching rows.
    if (minAt != maxAt) throw new IllegalStateException((maxAt - minAt + 1) + " rows found for value: " + value);

    return this.origRowIndex[minAt];
  }

  @Override
  public int[] selectRowsForValue(int value)
  {
    return selectRowsBetweenValues(value, value);
  }

  @Override
  public int[] selectRowsBetweenValues(int minValue, int maxValue)
  {
    if (minValue > maxValue) throw new IllegalArgumentException("min > max: " + minValue + " > " + maxValue);

    // With values [1,3,3,7], bounds 2 to 5 give first slot 1 and last slot 2, the two 3s; bounds 4
    // to 5 give first 3 and last 2, an empty array.
    int minAt = getFirstDataIndexForValue(minValue);
    int maxAt = getLastDataIndexForValue(maxValue);

    int[] rows = new int[maxAt - minAt + 1];
    for (int at = 0; at < rows.length; at++)
    rows[at] = this.origRowIndex[minAt + at];

    return rows;
  }

  /**
   * Removes slots minIndex to maxIndex inclusive and returns their rows; maxIndex equal to
   * minIndex - 1 is the empty range the helpers yield when nothing matches.
   */
  private int[] deleteDataRange(int minIndex, int maxIndex)
  {
    int amount = maxIndex - minIndex + 1;

    if (amount == 0) return new int[0];

    int[] removeRows = new int[amount];
    for (int i = 0; i < removeRows.length; i++)
    removeRows[i] = this.origRowIndex[minIndex + i];

    // Each surviving row drops by one per removed row below it, keeping rows dense; removing rows
    // 2 and 5 turns row 7 into 5 and row 4 into 3.
    if (amount == 1)
    {
      int removeRow = removeRows[0];

      for (int i = 0; i < this.used; i++)
      if (this.origRowIndex[i] > removeRow) this.origRowIndex[i]--;
    }
    else
    {
      // Tests read the untouched origRowIndex while decrements go to the clone, so every
      // comparison uses the original numbering.
      int[] shiftedRows = this.origRowIndex.clone();

      for (int removeRow : removeRows)
      {
        for (int j = 0; j < this.used; j++)
        if (this.origRowIndex[j] > removeRow) shiftedRows[j]--;
      }

      System.arraycopy(shiftedRows, 0, this.origRowIndex, 0, shiftedRows.length);
    }

    System.arraycopy(this.sortedValues, minIndex + amount, this.sortedValues, minIndex, this.used - minIndex - amount);
    System.arraycopy(this.origRowIndex, minIndex + amount, this.origRowIndex, minIndex, this.used - minIndex - amount);

    this.used -= amount;

    // Halves capacity once at least 32 entries remain and fewer than half the slots are live; 60
    // entries in 128 slots shrink to 64.
    if ((this.used / 2) >= min_array_size && this.used < this.sortedValues.length / 2)
    {
      this.sortedValues = Arrays.copyOf(this.sortedValues, this.sortedValues.length / 2);
      this.origRowIndex = Arrays.copyOf(this.origRowIndex, this.origRowIndex.length / 2);

      if (this.sortedValues.length < this.used) throw new IllegalStateException();
    }

    return removeRows;
  }

  /**
   * Walks left over duplicates because binarySearch may land on any of them; when absent, returns
   * the insertion point, which can equal used.
   */
  private int getFirstDataIndexForValue(int value)
  {
    int minAt = Arrays.binarySearch(this.sortedValues, 0, this.used, value);
    if (minAt < 0)
    {
      minAt = -(minAt + 1);
    }
    else
    {
      while (minAt > 0 && this.sortedValues[minAt - 1] == this.sortedValues[minAt])
      minAt--;
    }

    return minAt;
  }

  /**
   * Walks right to the last duplicate; when absent, returns the slot before the insertion point,
   * which is -1 if every value is larger.
   */
  private int getLastDataIndexForValue(int value)
  {
    int maxAt = Arrays.binarySearch(this.sortedValues, 0, this.used, value);
    if (maxAt < 0)
    {
      maxAt = -(maxAt + 1) - 1;
    }
    else
    {
      while (maxAt < this.used - 1 && this.sortedValues[maxAt + 1] == this.sortedValues[maxAt])
      maxAt++;
    }

    return maxAt;
  }

  private void checkValue(int value)
  {
    if (value < minValue()) throw new NoSuchElementException(value + " < " + minValue());
    if (value > maxValue()) throw new NoSuchElementException(value + " > " + maxValue());
  }

  /**
   * Pairs each value with its input position before sorting; Arrays.sort on objects is stable, so
   * equal values keep ascending row order like the already-sorted path.
   */
  private static void sortInto(int[] useInput, int[] intoSorted, int[] intoTable)
  {
    final class Item
    {
      int value;
      int index;

      Item(int value, int index)
      {
        this.value = value;
        this.index = index;
      }
    }

    Item[] rows = new Item[useInput.length];
    for (int i = 0; i < rows.length; i++)
    rows[i] = new Item(useInput[i], i);

    Arrays.sort(rows, new Comparator<Item>()
    {
      @Override
      public int compare(Item a, Item b)
      {
        return Integer.compare(a.value, b.value);
      }
    });

    for (int i = 0; i < rows.length; i++)
    {
      intoSorted[i] = rows[i].value;
      intoTable[i] = rows[i].index;
    }
  }

  private static boolean isSorted(int[] arr)
  {
    if (arr.length == 0) return true;
    int low = arr[0];
    for (int i = 1; i < arr.length; i++)
    {
      if (arr[i] < low) return false;
      low = arr[i];
    }

    return true;
  }
}
