/*
 * Arranges the visible children of one fixed container into a grid with a given column count,
 * filled row by row. Each row is as tall as its tallest child and each column as wide as its
 * widest child. createTable builds the component grid, and createBounds turns it into cell
 * rectangles from preferred sizes, spacing and insets. layoutContainer and preferredLayoutSize
 * both rebuild the grid and rectangles on every call rather than caching them. Spacing comes from
 * setSpacing and setOuterSpacing and defaults to zero with no outer spacing.
 */
package gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class PrefTableLayoutManager implements LayoutManager2 {

    /**
     * The only container this manager lays out; layoutContainer and preferredLayoutSize throw
     * IllegalStateException for any other argument.
     */
    private final Container target;
    private final int columns;
    private boolean outerSpacing;
    private int hspacing, vspacing;

    public PrefTableLayoutManager(Container target, int columns) {
        this.target = target;
        this.columns = columns;
    }

    public void setOuterSpacing(boolean outerSpacing) {
        this.outerSpacing = outerSpacing;
    }

    public void setSpacing(int h, int v) {
        this.hspacing = h;
        this.vspacing = v;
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
        for (Component comp : target.getComponents()) {
            if (comp.isVisible()) {
                comps.add(comp);
            }
        }
        return comps;
    }

    @Override
    public void layoutContainer(Container parent) {
        if (parent != target) {
            throw new IllegalStateException();
        }
        Component[][] cells = createTable();
        // With no visible components the grid has no rows and nothing is positioned.
        if (cells.length == 0) {
            return;
        }
        // Every cell in a column gets the column's full width and every cell in a row the row's
        // full height, so smaller children are stretched to fill their cell.
        Rectangle[][] bounds = createBounds(cells);
        for (int i = 0; i < bounds.length; i++) {
            for (int j = 0; j < bounds[i].length; j++) {
                Component c = cells[i][j];
                if (c != null) {
                    c.setBounds(bounds[i][j]);
                }
            }
        }
    }

    private Rectangle[][] createBounds(Component[][] cells) {
        if (cells.length == 0) {
            return new Rectangle[0][0];
        }
        int rowCount = cells.length;
        int colCount = cells[0].length;
        int[] rowHeights = new int[rowCount];
        int[] rowOffsets = new int[rowCount];
        for (int i = 0; i < rowCount; i++) {
            int maxHeight = 0;
            for (int j = 0; j < colCount; j++) {
                if (cells[i][j] != null) {
                    maxHeight = Math.max(maxHeight, cells[i][j].getPreferredSize().height);
                }
            }
            rowHeights[i] = maxHeight;
        }
        // Each offset is the previous offset plus the previous size plus spacing: with row heights
        // 20 and 30 and vertical spacing 5, rows start at 5 and 30 with outer spacing, or at 0 and
        // 25 without.
        for (int i = 0; i < rowCount; i++) {
            rowOffsets[i] = i == 0 ? (this.outerSpacing ? this.vspacing : 0)
                    : (rowOffsets[i - 1] + rowHeights[i - 1] + this.vspacing);
        }
        int[] columnWidths = new int[colCount];
        int[] columnOffsets = new int[colCount];
        for (int j = 0; j < colCount; j++) {
            int maxWidth = 0;
            for (int i = 0; i < rowCount; i++) {
                if (cells[i][j] != null) {
                    maxWidth = Math.max(maxWidth, cells[i][j].getPreferredSize().width);
                }
            }
            columnWidths[j] = maxWidth;
        }
        for (int j = 0; j < colCount; j++) {
            columnOffsets[j] = j == 0 ? (this.outerSpacing ? this.hspacing : 0) :
                    (columnOffsets[j - 1] + columnWidths[j - 1] + this.hspacing);
        }
        // Only the left and top insets shift the cells here; the right and bottom insets are added
        // in preferredLayoutSize.
        Insets insets = target.getInsets();
        Rectangle[][] bounds = new Rectangle[rowCount][colCount];
        for (int i = 0; i < rowCount; i++) {
            for (int j = 0; j < colCount; j++) {
                if (cells[i][j] != null) {
                    int x = columnOffsets[j] + insets.left;
                    int y = rowOffsets[i] + insets.top;
                    int w = columnWidths[j];
                    int h = rowHeights[i];
                    bounds[i][j] = new Rectangle(x, y, w, h);
                }
            }
        }
        return bounds;
    }

    private Component[][] createTable() {
        List<Component> visibles = getVisibleComponents();
        int cols = this.columns;
        // Rounds up so a partial last row is kept: 5 visible components in 2 columns give (5 + 1)
        // / 2 = 3 rows, and table[2][1] stays null.
        int rows = (visibles.size() + (cols - 1)) / cols; //round up
        Component[][] table = new Component[rows][cols];
        int row = 0, col = 0;
        for (Component visible : visibles) {
            table[row][col] = visible;
            col++;
            if (col == cols) {
                col = 0;
                row++;
            }
        }
        return table;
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
        if (parent != target) {
            throw new IllegalStateException();
        }
        Component[][] cells = createTable();
        if (cells.length == 0) {
            return new Dimension();
        }
        Rectangle[][] bounds = createBounds(cells);
        Dimension current = new Dimension();
        for (int i = 0; i < bounds.length; i++) {
            for (int j = 0; j < bounds[i].length; j++) {
                if (cells[i][j] != null) {
                    Rectangle inner = bounds[i][j];
                    // The rectangles already include the left and top insets and the leading outer
                    // spacing. Only the right and bottom insets and the trailing outer spacing are
                    // added below.
                    current.width = Math.max(current.width, inner.x + inner.width);
                    current.height = Math.max(current.height, inner.y + inner.height);
                }
            }
        }
        Insets insets = target.getInsets();
        current.width += insets.right + (this.outerSpacing ? this.hspacing : 0);
        current.height += insets.bottom + (this.outerSpacing ? this.vspacing : 0);
        // An explicitly set preferred size on the container is a lower bound for each dimension
        // separately.
        if (target.isPreferredSizeSet()) {
            Dimension dim = target.getPreferredSize();
            if (dim.width > current.width)
                current.width = dim.width;
            if (dim.height > current.height)
                current.height = dim.height;
        }
        return current;
    }
}
