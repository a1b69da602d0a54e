/*
 * Tests a cell grid layout where components sit in single cells or spans, and a liquid column and
 * row take up spare space. Bounds are checked at two holder sizes, and once for a span that
 * reaches past the grid's last column and row.
 */
package gui.grideditor;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;

import org.junit.Test;

public class CellGridLayoutTest {

	static JPanel box(int w, int h) {
		JPanel p = new JPanel();
		p.setPreferredSize(new Dimension(w, h));
		return p;
	}

	// The infobar layout: a liquid column 1 and row 0, a bottom-aligned button with a maximum size,
	// and a Spacer spanning both columns of row 1.
	@Test
	public void infobarLayoutFollowsItsCells() {
		CellGrid grid = new CellGrid();
		grid.setLiquidColumn(1);
		grid.setLiquidRow(0);
		JPanel holder = new JPanel();
		CellGridLayoutManager cc = new CellGridLayoutManager(grid, holder);
		JPanel open = box(100, 30), close = box(80, 20);
		Spacer dunno = new Spacer(96, 48);
		close.setMaximumSize(new Dimension(300, 100));
		cc.add(open, 0, 0);
		// The liquid column 1 gets 400-100 = 300 and the liquid row 0 gets 300-48 = 252. close is
		// capped at 300x100 and bottom aligned, so it sits at y 252-100 = 152.
		cc.add(close, 1, 0).verticalAlign(1.0f);
		cc.add(dunno, 0, 1, 2, 1).horizontalAlign(0.0f);

		holder.setSize(400, 300);
		holder.doLayout();
		assertEquals(new Dimension(400, 300), holder.getPreferredSize());
		assertEquals(new Rectangle(0, 0, 100, 30), open.getBounds());
		assertEquals(new Rectangle(100, 152, 300, 100), close.getBounds());
		// Row 1 starts below the liquid row at y 252. The spacer keeps its 96x48 and is left
		// aligned.
		assertEquals(new Rectangle(0, 252, 96, 48), dunno.getBounds());

		holder.setSize(200, 100);
		holder.doLayout();
		// At 200x100 the liquid row shrinks to 100-48 = 52 and the column to 200-100 = 100, so
		// close is squeezed to 100x52.
		assertEquals(new Rectangle(100, 0, 100, 52), close.getBounds());
		assertEquals(new Rectangle(0, 52, 96, 48), dunno.getBounds());
		assertEquals(new Rectangle(0, 52, 200, 48), grid.getBounds(0, 1, 2, 1));
	}

	@Test
	public void spanPastTheLastColumnAndRowGrowsTheGrid() {
		CellGrid grid = new CellGrid();
		JPanel holder = new JPanel();
		CellGridLayoutManager cc = new CellGridLayoutManager(grid, holder);
		JPanel first = box(40, 10), wide = box(30, 20);
		cc.add(first, 0, 0);
		// Spans 3 columns and 2 rows beyond the grid's end. The span's bounds take the widest
		// fixed column, 40, while wide keeps its preferred 30x20 at y 10.
		cc.add(wide, 0, 1, 3, 2);
		holder.setSize(200, 100);
		holder.doLayout();
		assertEquals(new Rectangle(0, 10, 30, 20), wide.getBounds());
		assertEquals(new Rectangle(0, 10, 40, 20), grid.getBounds(0, 1, 3, 2));
	}
}
