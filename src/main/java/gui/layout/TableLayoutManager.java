/*
 * Places the visible children of one fixed container in row-major order into a grid without using
 * their preferred sizes. Each column's width is set explicitly, and all rows share one height.
 * setColumnWidth re-lays out the container at once, while the other setters take effect on the
 * next layout. getComponentCell maps a child back to its column and row using the same ordering
 * that layoutContainer uses.
 */
package gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import javax.swing.JLabel;

public class TableLayoutManager implements LayoutManager2 {

    private final Container target;
    private int rowHeight, vSpacing, hSpacing;
    private final int[] columnWidths;
    private boolean outerSpacing;

    public TableLayoutManager(Container target, int columns) {
        this.target = target;
        // Defaults to one pixel more than the preferred height of a one-character label;
        // setRowHeight overrides it.
        this.rowHeight = new JLabel("a").getPreferredSize().height + 1;
        // The array length fixes the column count; every width starts at 0 until setColumnWidth is
        // called.
        this.columnWidths = new int[columns];
    }

    public void setOuterSpacing(boolean outerSpacing) {
        this.outerSpacing = outerSpacing;
    }

    public void setSpacing(int h, int v) {
        this.hSpacing = h;
        this.vSpacing = v;
    }

    public int getHSpacing() {
        return this.hSpacing;
    }

    public int getVSpacing() {
        return this.vSpacing;
    }

    public void setRowHeight(int height) {
        this.rowHeight = height;
    }

    public void setColumnWidth(int column, int width) {
        // An unchanged width returns early without revalidating or repainting; an out-of-range
        // column throws ArrayIndexOutOfBoundsException.
        if (this.columnWidths[column] == width) {
            return;
        }
        this.columnWidths[column] = width;
        this.target.invalidate();
        this.target.validate();
        this.target.repaint();
    }

    public Point getComponentCell(Component comp) {
        int p = 0;
        for (Component current : getVisibleComponents()) {
            if (current == comp) {
                // Example: with 3 columns, the eighth visible component (p = 7) is at column 1,
                // row 2; the Point holds the column as x and the row as y.
                int column = p % this.columnWidths.length;
                int row = p / this.columnWidths.length;
                return new Point(column, row);
            }
            p++;
        }
        // Reached when comp is not a visible child of the target.
        throw new NoSuchElementException();
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {

    }

    @Override
    public void addLayoutComponent(String name, Component comp) {

    }

    @Override
    public void removeLayoutComponent(Component comp) {

    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        return 0;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0;
    }

    @Override
    public void invalidateLayout(Container target) {

    }

    private List<Component> getVisibleComponents() {
        List<Component> comps = new ArrayList<>();
        for (Component comp : this.target.getComponents()) {
            if (comp.isVisible()) {
                comps.add(comp);
            }
        }
        return comps;
    }

    @Override
    public void layoutContainer(Container parent) {
        if (parent != this.target) {
            throw new IllegalStateException();
        }
        List<Component> visibles = getVisibleComponents();
        int cols = this.columnWidths.length;
        Point offset = new Point(0, this.outerSpacing ? this.vSpacing : 0);
        int row = 0, col = 0;
        for (Component visible : visibles) {
            if (col == 0) {
                offset.x = this.outerSpacing ? this.hSpacing : 0;
            }
            // Each child gets its column's width and the shared row height.
            visible.setBounds(offset.x, offset.y, this.columnWidths[col], this.rowHeight);
            offset.x += this.columnWidths[col] + this.hSpacing;
            col++;
            if (col == cols) {
                offset.x = 0;
                offset.y += this.rowHeight + this.vSpacing;
                col = 0;
                row++;
            }
        }
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        if (parent != this.target) {
            throw new IllegalStateException();
        }
        List<Component> visibles = getVisibleComponents();
        int cols = this.columnWidths.length;
        int rows = (visibles.size() + (cols - 1)) / cols; //round up
        // The spacing count is one more than the column count with outer spacing and one fewer
        // without. Widths 50, 60 and 70 with spacing 4 give 188, or 196 with outer spacing.
        int width = (this.columnWidths.length + (this.outerSpacing ? 1 : -1)) * this.hSpacing;
        for (int w : this.columnWidths) {
            width += w;
        }
        // Seven children in 3 columns make 3 rows; row height 20 and spacing 2 give 60 + 2 * 2 =
        // 64. Math.max keeps the spacing term at zero when there are no rows.
        int height = rows * this.rowHeight + Math.max(rows + (this.outerSpacing ? 1 : -1), 0) * this.vSpacing;
        return new Dimension(width, height);
    }
}
