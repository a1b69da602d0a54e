/*
 * Sizes each visible child of a container to its preferred size but leaves its location as the
 * caller set it. It reports a container size large enough to hold every visible child at that
 * location. That size is also used as the minimum and maximum. It is the farthest right and bottom
 * edge of any visible child plus the insets, raised to the container's own explicitly set
 * preferred size if there is one.
 */
package gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.awt.Point;

public class AbsoluteLayoutManager implements LayoutManager2 {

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

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        Dimension holderSize = preferredLayoutSize(parent);
        holderSize.width -= insets.left + insets.right;
        holderSize.height -= insets.top + insets.bottom;
        Point offset = new Point();
        Insets par = parent.getInsets();
        offset.x = par.left;
        offset.y = par.top;
        // Only setSize is called, so each component keeps the x and y it already has; hidden
        // components are neither moved nor resized.
        for (Component comp : parent.getComponents()) {
            if (comp.isVisible()) {
                comp.setSize(comp.getPreferredSize());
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
                // Edges combine the current position with the preferred extent: a child at (10,
                // 20) preferring 50 by 30 makes the running size at least 60 by 50.
                current.width = Math.max(current.width, comp.getX() + pref.width);
                current.height = Math.max(current.height, comp.getY() + pref.height);
            }
        }
        Insets insets = target.getInsets();
        // Insets count on both sides, so 2-pixel insets turn 60 by 50 into 64 by 54.
        current.width += insets.left + insets.right;
        current.height += insets.top + insets.bottom;
        if (target.isPreferredSizeSet()) {
            Dimension dim = target.getPreferredSize();
            current.width = Math.max(current.width, dim.width);
            current.height = Math.max(current.height, dim.height);
        }
        return current;
    }
}
