/*
 * Stacks the visible children of a container from top to bottom, each at its preferred size,
 * separated by a fixed spacing. The same spacing can optionally frame all four outer edges. A
 * component added with the constraint "fill", in any letter case, is widened to the width this
 * manager reports as preferred, less insets and outer spacing. addLayoutComponent and
 * removeLayoutComponent maintain the constraint map. Minimum, maximum and preferred sizes all
 * return the same value.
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

public class RowLayoutManager implements LayoutManager2 {

    private final int spacing;
    /**
     * Component to constraint string; only an entry equal to "fill" ignoring case changes the
     * layout, and a missing or null entry keeps the preferred width.
     */
    private final Map<Component, String> comp2fill;
    private boolean outerSpacing;

    public RowLayoutManager() {
        this(0);
    }

    public RowLayoutManager(int spacing) {
        this(spacing, false);
    }

    public RowLayoutManager(int spacing, boolean outerSpacing) {
        this.spacing = spacing;
        this.comp2fill = new HashMap<>();
        setOuterSpacing(outerSpacing);
    }

    public void setOuterSpacing(boolean outerSpacing) {
        this.outerSpacing = outerSpacing;
    }

    @Override
    public void addLayoutComponent(Component comp, Object constraints) {
        // A non-String constraint makes this cast throw ClassCastException; null is stored and
        // treated as no fill.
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
    public void layoutContainer(Container target) {
        Insets insets = target.getInsets();
        Dimension holderSize = preferredLayoutSize(target);
        holderSize.width -= insets.left + insets.right;
        holderSize.height -= insets.top + insets.bottom;
        Point offset = new Point();
        Insets par = target.getInsets();
        offset.x = par.left + (this.outerSpacing ? spacing : 0);
        offset.y = par.top + (this.outerSpacing ? spacing : 0);
        for (Component comp : target.getComponents()) {
            if (comp.isVisible()) {
                Rectangle rect = new Rectangle();
                rect.setLocation(offset);
                rect.setSize(comp.getPreferredSize());
                String constraints = this.comp2fill.get(comp);
                if (constraints != null && constraints.equalsIgnoreCase("fill") && rect.width < holderSize.width) {
                    // Example: the widest child is 120, spacing is 4 with outer spacing, and there
                    // are no insets. Preferred width is 128, so a 60-wide fill component becomes
                    // 128 - 8 = 120, matching the widest child.
                    rect.width = holderSize.width - 2 * (this.outerSpacing ? spacing : 0);
                }
                comp.setBounds(rect);
                // Components are stacked in getComponents() order, each advancing the offset by
                // its preferred height plus spacing.
                offset.y += rect.height;
                offset.y += spacing;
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
                if (w > current.width) {
                    current.width = w;
                }
                // Each visible component adds its height plus one spacing, the last included:
                // heights 20 and 25 with spacing 3 give 51 before insets and outer spacing.
                current.height += h;
                current.height += spacing;
            }
        }
        Insets insets = target.getInsets();
        current.width += insets.left + insets.right + (this.outerSpacing ? spacing : 0) * 2;
        current.height += insets.top + insets.bottom + (this.outerSpacing ? spacing : 0) * 2;
        if (target.isPreferredSizeSet()) {
            Dimension dim = target.getPreferredSize();
            current.width = Math.max(dim.width, current.width);
            current.height = Math.max(dim.height, current.height);
        }
        return current;
    }
}
