/*
 * Places the visible children of a container side by side from left to right, each at its
 * preferred size, separated by a fixed spacing. The same spacing can optionally frame all four
 * outer edges. A component added with the constraint "fill", in any letter case, is stretched to
 * the height this manager reports as preferred, less insets and outer spacing. addLayoutComponent
 * fills the constraint map and removeLayoutComponent clears entries from it. Minimum, maximum and
 * preferred sizes are the same value.
 */
package gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Map;

public class ColumnLayoutManager implements LayoutManager2 {

    private final int spacing;
    /**
     * Component to constraint string; a missing or null entry leaves the component at its
     * preferred height.
     */
    private final Map<Component, String> comp2fill;
    private boolean outerSpacing;

    public ColumnLayoutManager() {
        this(0);
    }

    public ColumnLayoutManager(int spacing) {
        this(spacing, false);
    }

    public ColumnLayoutManager(int spacing, boolean outerSpacing) {
        this.spacing = spacing;
        this.comp2fill = new HashMap<>();
        setOuterSpacing(outerSpacing);
    }

    public void setOuterSpacing(boolean outerSpacing) {
        this.outerSpacing = outerSpacing;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // Constraints must be a String or null; any other object makes this cast throw
        // ClassCastException.
        this.comp2fill.put(comp, (String) constraints);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {

    }

    @Override
    public void removeLayoutComponent(Component comp) {
        this.comp2fill.remove(comp);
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

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // The fill height is derived from this manager's preferred size, not from the parent's
        // current height.
        Dimension holderSize = preferredLayoutSize(parent);
        holderSize.width -= insets.left + insets.right;
        holderSize.height -= insets.top + insets.bottom;
        Point offset = new Point();
        Insets par = parent.getInsets();
        offset.x = par.left + (this.outerSpacing ? spacing : 0);
        offset.y = par.top + (this.outerSpacing ? spacing : 0);
        for (Component comp : parent.getComponents()) {
            if (comp.isVisible()) {
                Rectangle rect = new Rectangle();
                rect.setLocation(offset);
                rect.setSize(comp.getPreferredSize());
                String constraints = this.comp2fill.get(comp);
                if (constraints != null && constraints.equalsIgnoreCase("fill") && rect.height < holderSize.height) {
                    // Example: the tallest child is 40 high, spacing is 5 with outer spacing, and
                    // there are no insets. Holder height is 50, so a 20-high fill component
                    // becomes 50 - 10 = 40.
                    rect.height = holderSize.height - 2 * (this.outerSpacing ? spacing : 0);
                }
                comp.setBounds(rect);
                offset.x += rect.width;
                offset.x += spacing;
            }
        }
    }

    @Override
    public Dimension minimumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        return preferredLayoutSize(target);
    }

    @Override
    public Dimension preferredLayoutSize(Container target) {
        Dimension current = new Dimension();
        for (Component comp : target.getComponents()) {
            if (comp.isVisible()) {
                Dimension pref = comp.getPreferredSize();
                int w = pref.width;
                int h = pref.height;
                if (h > current.height) {
                    current.height = h;
                }
                // Spacing is added after every visible component, the last included: widths 30 and
                // 40 with spacing 5 give 80 before insets and outer spacing.
                current.width += w;
                current.width += spacing;
            }
        }
        Insets insets = target.getInsets();
        current.width += insets.left + insets.right + (this.outerSpacing ? spacing : 0) * 2;
        current.height += insets.top + insets.bottom + (this.outerSpacing ? spacing : 0) * 2;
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
