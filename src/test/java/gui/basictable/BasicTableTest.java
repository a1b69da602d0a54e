/*
 * Tests sorting and selection in a table of one-column items, and checks the integer and long
 * comparators at their extreme values.
 */
package gui.basictable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Comparator;

import org.junit.Test;

public class BasicTableTest {

	static BasicTableItem item(final Object value) {
		// Each item returns the same value for every column.
		return column -> value;
	}

	static Object[] column(BasicTable table) {
		BasicTableItem[] items = table.getDataItems();
		Object[] values = new Object[items.length];
		for (int i = 0; i < items.length; i++)
			values[i] = items[i].getValue(0);
		return values;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Test
	public void sortCarriesSelectionAndSecondSortReverses() {
		BasicTable table = new BasicTable(null);
		table.setDataItems(new BasicTableItem[] { item(1), item(3), item(2) });
		// Row 1, holding value 3, is selected. After the descending sort, the selection follows
		// that item to the top.
		table.setSelected(1);
		// The raw cast lets the integer comparator be passed where a Comparator<Object> is
		// required.
		Comparator<Object> descending = (Comparator) BasicComparators.createIntegerComparator();

		table.sortOnColumn(0, descending);
		assertArrayEquals(new Object[] { 3, 2, 1 }, column(table));
		assertArrayEquals(new boolean[] { true, false, false }, table.getSelectedStates());

		// Sorting the same column a second time reverses the order, and the selected value 3 moves
		// to the end.
		table.sortOnColumn(0, descending);
		assertArrayEquals(new Object[] { 1, 2, 3 }, column(table));
		assertEquals(3, table.getSelectedDataItems()[0].getValue(0));

		table.push();
		table.setSelected(0, 2);
		assertArrayEquals(new boolean[] { true, true, true }, table.diff());
		table.addSelection(new boolean[] { false, false, true });
		table.removeSelection(0);
		assertArrayEquals(new boolean[] { false, true, true }, table.getSelectedStates());
	}

	@Test
	public void comparatorsOrderFarApartValues() {
		// Descending order must hold at the extremes: MIN_VALUE ranks after 1, and Long.MIN_VALUE
		// ranks after Long.MAX_VALUE.
		assertTrue(BasicComparators.createIntegerComparator().compare(Integer.MIN_VALUE, 1) > 0);
		assertTrue(BasicComparators.createLongComparator().compare(Long.MIN_VALUE, Long.MAX_VALUE) > 0);
	}
}
