/*
 * Tests the row, column, absolute, preferred-size table and fixed table layout managers. Each test
 * compares preferred sizes and laid-out bounds against hand-worked numbers that include borders
 * and outer spacing.
 */
package gui.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import org.junit.Test;

public class LayoutManagerTest {

	static JPanel box(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	/**
	 * Sizes the panel to its own preferred size so bounds can be checked without a window.
	 */
	static void layOut(JPanel p) {
		p.setSize(p.getPreferredSize());
		p.doLayout();
	}

	@Test
	public void rowStacksAndFillsInsideOuterSpacing() {
		JPanel p = new JPanel(new RowLayoutManager(4, true));
		p.setBorder(new EmptyBorder(1, 2, 3, 4));
		JPanel a = box(50, 20), b = box(120, 30);
		p.add(a, "fill");
		p.add(b);
		// Width 134 is the widest child, 120, plus 4 spacing on each side, plus the 2 and 4 side
		// borders.
		assertEquals(new Dimension(134, 70), p.getPreferredSize());
		layOut(p);
		// a starts at (2+4, 1+4) and "fill" stretches it to 120 wide. b starts 4 below a's 20
		// height.
		assertEquals(new Rectangle(6, 5, 120, 20), a.getBounds());
		assertEquals(new Rectangle(6, 29, 120, 30), b.getBounds());
	}

	@Test
	public void columnFillsInsideOuterSpacing() {
		JPanel p = new JPanel(new ColumnLayoutManager(5, true));
		JPanel a = box(50, 20), b = box(30, 40);
		p.add(a, "fill");
		p.add(b);
		assertEquals(new Dimension(100, 50), p.getPreferredSize());
		layOut(p);
		// "fill" stretches a to the tallest height, 40, at (5, 5). b follows at 5+50+5 = 60.
		assertEquals(new Rectangle(5, 5, 50, 40), a.getBounds());
		assertEquals(new Rectangle(60, 5, 30, 40), b.getBounds());
	}

	@Test
	public void absoluteKeepsLocationsAndSizesToPreferred() {
		JPanel p = new JPanel(new AbsoluteLayoutManager());
		JPanel a = box(100, 20), hidden = box(500, 500);
		a.setLocation(40, 10);
		hidden.setVisible(false);
		p.add(a);
		p.add(hidden);
		// The preferred size reaches visible a's far corner, (40+100, 10+20). hidden is ignored
		// and keeps zero width.
		assertEquals(new Dimension(140, 30), p.getPreferredSize());
		layOut(p);
		assertEquals(new Rectangle(40, 10, 100, 20), a.getBounds());
		assertEquals(0, hidden.getWidth());
	}

	@Test
	public void prefTableSizesCellsFromWidestAndTallest() {
		JPanel p = new JPanel();
		PrefTableLayoutManager t = new PrefTableLayoutManager(p, 2);
		p.setLayout(t);
		p.setBorder(new EmptyBorder(1, 2, 3, 4));
		t.setSpacing(5, 6);
		t.setOuterSpacing(true);
		JPanel a = box(30, 10), b = box(20, 25), c = box(40, 5);
		p.add(a);
		p.add(b);
		p.add(c);
		// Column widths are 40 and 20, and row heights are 25 and 5. So the width is 60 + 3*5 + 2
		// + 4 = 81 and the height is 30 + 3*6 + 1 + 3 = 52.
		assertEquals(new Dimension(81, 52), p.getPreferredSize());
		layOut(p);
		// a sits at (2+5, 1+6). b sits at 7+40+5 = 52. c sits at 7+25+6 = 38.
		assertEquals(new Rectangle(7, 7, 40, 25), a.getBounds());
		assertEquals(new Rectangle(52, 7, 20, 25), b.getBounds());
		assertEquals(new Rectangle(7, 38, 40, 5), c.getBounds());
	}

	@Test
	public void tableUsesHorizontalAndVerticalSpacing() {
		JPanel p = new JPanel();
		TableLayoutManager t = new TableLayoutManager(p, 2);
		p.setLayout(t);
		t.setSpacing(3, 7);
		t.setOuterSpacing(true);
		t.setRowHeight(10);
		t.setColumnWidth(0, 50);
		t.setColumnWidth(1, 20);
		JPanel a = box(1, 1), b = box(1, 1), c = box(1, 1);
		p.add(a);
		p.add(b);
		p.add(c);
		// The width is 50 + 20 + 3*3 = 79, and the two 10-high rows give 20 + 3*7 = 41.
		assertEquals(new Dimension(79, 41), p.getPreferredSize());
		layOut(p);
		assertEquals(new Rectangle(3, 7, 50, 10), a.getBounds());
		assertEquals(new Rectangle(56, 7, 20, 10), b.getBounds());
		// c wraps to the second row at 7 + 10 + 7 = 24. b sits at 3 + 50 + 3 = 56.
		assertEquals(new Rectangle(3, 24, 50, 10), c.getBounds());
		// The cell is given as (column, row), so the third component sits in column 0 of row 1.
		assertEquals(new Point(0, 1), t.getComponentCell(c));
	}
}
