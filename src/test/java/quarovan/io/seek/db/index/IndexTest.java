/*
 * Checks the array-backed int and String indexes, which map each row to a value and also keep the
 * values in sorted order. Inserting or deleting a row renumbers the rows after it, and every
 * select answers with current row numbers in the order of the sorted values. Delete calls return
 * the row numbers the removed values had before the deletion. The error cases cover a reversed
 * range, a value above the maximum, and values left behind in unused slots by earlier deletes,
 * none of which an index may report as present.
 */
package quarovan.io.seek.db.index;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.NoSuchElementException;

import org.junit.Test;

public class IndexTest {

	@Test
	public void intIndexInsertUpdateDeleteSelect() {
		// Rows 0, 1 and 2 hold 5, 1 and 3, so in order of value the rows are 1, 2, 0.
		ArrayIntIndex index = new ArrayIntIndex(new int[] { 5, 1, 3 });
		assertArrayEquals(new int[] { 1, 2, 0 }, index.selectRowIndices());
		index.insertValueOnRow(1, 4); // rows 1 and 2 become 2 and 3
		assertArrayEquals(new int[] { 1, 3, 4, 5 }, index.selectSortedValues());
		assertArrayEquals(new int[] { 2, 3, 1, 0 }, index.selectRowIndices());
		// Returns the old value 5. Rows now hold 3, 4, 1 and 3, so value 3 is on rows 0 and 3, and
		// 0 to 9 covers all four rows in value order.
		assertEquals(5, index.updateValueOnRow(0, 3));
		assertArrayEquals(new int[] { 0, 3 }, index.selectRowsForValue(3));
		assertArrayEquals(new int[] { 2, 0, 3, 1 }, index.selectRowsBetweenValues(0, 9));
		assertEquals(1, index.selectRowForValue(4));
		try {
			// Two rows hold 3, so asking for a single row must fail.
			index.selectRowForValue(3);
			fail();
		} catch (IllegalStateException expected) {
		}
		assertArrayEquals(new int[] { 0, 3 }, index.deleteValue(3)); // row 1 and 2 become 0 and 1
		assertArrayEquals(new int[] { 1, 4 }, index.selectSortedValues());
		assertArrayEquals(new int[] { 1, 0 }, index.selectRowIndices());
		assertEquals(4, index.deleteRow(0));
		assertFalse(index.containsValue(4));
		// The range 0 to 1 includes its upper bound, so it removes the last row, which holds 1.
		assertArrayEquals(new int[] { 0 }, index.deleteBetweenValues(0, 1));
		assertEquals(0, index.size());
	}

	@Test
	public void stringIndexInsertUpdateDeleteSelect() {
		ArrayStringIndex index = new ArrayStringIndex(new String[] { "b", "a" });
		// After the insert, rows 0, 1 and 2 hold c, b and a.
		index.insertValueOnRow(0, "c");
		assertArrayEquals(new String[] { "a", "b", "c" }, index.selectSortedValues());
		assertArrayEquals(new int[] { 2, 1, 0 }, index.selectRowIndices());
		assertEquals("b", index.updateValueOnRow(1, "d"));
		// Rows now hold c, d and a, and the range a to c includes both bounds, giving rows 2 and
		// 0.
		assertArrayEquals(new int[] { 2, 0 }, index.selectRowsBetweenValues("a", "c"));
		assertEquals(1, index.selectRowForValue("d"));
		assertTrue(index.containsValue("d"));
		assertArrayEquals(new int[] { 2, 0 }, index.deleteBetweenValues("a", "c"));
		// Once rows 2 and 0 are gone, the row holding d is renumbered to 0.
		assertArrayEquals(new int[] { 0 }, index.selectRowIndices());
		assertArrayEquals(new int[] { 0 }, index.deleteValue("d"));
		assertEquals(0, index.size());
	}

	@Test
	public void reversedRangeAndValueAboveMaximum() {
		ArrayIntIndex ints = new ArrayIntIndex(new int[] { 1, 3, 5, 7 });
		try {
			// A range whose lower bound is above its upper bound is refused before anything is
			// deleted, as the size check below confirms.
			ints.deleteBetweenValues(6, 2);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		try {
			ints.deleteValue(9); // the arrays end right after the used values
			fail();
		} catch (NoSuchElementException expected) {
		}
		assertEquals(4, ints.size());

		ArrayStringIndex strings = new ArrayStringIndex();
		strings.insertValueOnRow(0, "a");
		strings.insertValueOnRow(1, "c");
		strings.deleteRow(1); // "c" stays behind in the unused slot
		try {
			strings.deleteValue("c");
			fail();
		} catch (NoSuchElementException expected) {
		}
	}

	@Test
	public void selectRowForValueOnEmptyIndex() {
		ArrayIntIndex ints = new ArrayIntIndex(new int[] { 0 });
		// Deleting the only row leaves 0 in the unused slot, and that leftover must not count as a
		// match.
		ints.deleteRow(0); // 0 stays behind in the unused slot
		try {
			ints.selectRowForValue(0);
			fail();
		} catch (NoSuchElementException expected) {
		}
		try {
			new ArrayStringIndex().selectRowForValue("");
			fail();
		} catch (NoSuchElementException expected) {
		}
	}
}
