/*
 * Places the visible components of a container on form lines and sizes the container from those
 * lines. lines() splits the components into lines, and colwidths() gives each column index the
 * widest cell found at that index. Both size() and layoutContainer() run these two steps again on
 * each call, so nothing is cached between calls. Line breaks are kept in a set that
 * addLayoutComponent fills when the constraint is a CFormlineBreak.
 */
package com.callebex.np.gui.control;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Form layout: the visible components of the container flow left to right in the order they were
 * added; a component given a CFormlineBreak constraint ends its line, and a line wider than the
 * container (1000 pixels before it has a size) wraps. The i-th cells of all lines share one column
 * width, so labels and editors line up. The two constructor numbers are the horizontal and
 * vertical gaps in pixels.
 */
public class CFormlayout implements java.awt.LayoutManager2 {
    private int hgap;
    private int vgap;
    private Set<Component> breaks = new HashSet<Component>();
    /** width a line may take before the container has a size */
    private static final int DEFAULTWIDTH = 1000;

    /**
     * The first number becomes hgap and the second vgap; negative values are clamped to 0.
     */
    public CFormlayout(int rows, int cols) {
        this.hgap = Math.max(0, rows);
        this.vgap = Math.max(0, cols);
    }

    public void addLayoutComponent(Component comp, Object constraints) {
        if (constraints instanceof CFormlineBreak) {
            breaks.add(comp);
        }
    }

    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
        // Drops the component's line break so that a removed component does not stay in the set.
        breaks.remove(comp);
    }

    /** the visible components split into lines */
    private List<List<Component>> lines(Container parent) {
        List<List<Component>> lines = new ArrayList<List<Component>>();
        List<Component> line = new ArrayList<Component>();
        Insets in = parent.getInsets();
        // Usable width: the container width (or DEFAULTWIDTH) minus the insets and a gap margin on
        // both sides.
        int maxwidth = (parent.getWidth() > 0 ? parent.getWidth() : DEFAULTWIDTH) - in.left - in.right - 2 * hgap;
        int linewidth = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component c = parent.getComponent(i);
            if (!c.isVisible()) {
                continue;
            }
            int cw = c.getPreferredSize().width;
            // a label and its editor stay together: wrap only before an even cell
            int pairwidth = cw;
            // When c ends its line, the next component starts a new line, so it is not counted
            // with c.
            if (i + 1 < parent.getComponentCount() && !breaks.contains(c)) {
                pairwidth += hgap + parent.getComponent(i + 1).getPreferredSize().width;
            }
            // A line may wrap only when it holds an even, non-zero number of cells. Example with
            // hgap 6 and maxwidth 400: after a 60-wide label and a 150-wide editor, linewidth is
            // 216. The next pair of the same widths gives pairwidth 216, and 216 + 6 + 216 = 438 >
            // 400, so that pair opens a new line.
            if (line.size() > 0 && line.size() % 2 == 0 && linewidth + hgap + pairwidth > maxwidth) {
                lines.add(line);
                line = new ArrayList<Component>();
                linewidth = 0;
            }
            // A gap is counted only between cells, not before the first one.
            linewidth += (line.size() > 0 ? hgap : 0) + cw;
            line.add(c);
            if (breaks.contains(c)) {
                lines.add(line);
                line = new ArrayList<Component>();
                linewidth = 0;
            }
        }
        if (line.size() > 0) {
            lines.add(line);
        }
        return lines;
    }

    private int[] colwidths(List<List<Component>> lines, boolean min) {
        int n = 0;
        for (List<Component> l : lines) {
            n = Math.max(n, l.size());
        }
        int[] w = new int[n];
        for (List<Component> l : lines) {
            // a component alone on its line does not widen the first column
            if (l.size() == 1 && n > 1) {
                continue;
            }
            for (int i = 0; i < l.size(); i++) {
                Dimension d = min ? l.get(i).getMinimumSize() : l.get(i).getPreferredSize();
                w[i] = Math.max(w[i], d.width);
            }
        }
        return w;
    }

    private Dimension size(Container parent, boolean min) {
        // Sizes are read under the AWT tree lock, as Swing layout managers do, so the components
        // do not change while the lines are computed.
        synchronized (parent.getTreeLock()) {
            List<List<Component>> lines = lines(parent);
            int[] w = colwidths(lines, min);
            int width = 0;
            for (int i = 0; i < w.length; i++) {
                width += w[i] + (i > 0 ? hgap : 0);
            }
            // Lone components were left out of the column widths, so here they can still widen the
            // whole container.
            for (List<Component> l : lines) {
                if (l.size() == 1) {
                    Dimension d = min ? l.get(0).getMinimumSize() : l.get(0).getPreferredSize();
                    width = Math.max(width, d.width);
                }
            }
            int height = 0;
            for (int r = 0; r < lines.size(); r++) {
                int h = 0;
                for (Component c : lines.get(r)) {
                    h = Math.max(h, (min ? c.getMinimumSize() : c.getPreferredSize()).height);
                }
                // Each line is as tall as its tallest component, and vgap separates the lines.
                height += h + (r > 0 ? vgap : 0);
            }
            Insets in = parent.getInsets();
            return new Dimension(width + in.left + in.right + 2 * hgap,
                    height + in.top + in.bottom + 2 * vgap);
        }
    }

    public Dimension preferredLayoutSize(Container parent) {
        return size(parent, false);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return size(parent, true);
    }

    public Dimension maximumLayoutSize(Container target) {
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    public void layoutContainer(Container parent) {
        synchronized (parent.getTreeLock()) {
            List<List<Component>> lines = lines(parent);
            int[] w = colwidths(lines, false);
            Insets in = parent.getInsets();
            int y = in.top + vgap;
            for (List<Component> line : lines) {
                int h = 0;
                for (Component c : line) {
                    h = Math.max(h, c.getPreferredSize().height);
                }
                int x = in.left + hgap;
                for (int i = 0; i < line.size(); i++) {
                    Component c = line.get(i);
                    Dimension d = c.getPreferredSize();
                    // A lone component gets at least its preferred width; other cells are
                    // stretched to their column width. Each cell is centred vertically in its
                    // line.
                    int cw = line.size() == 1 ? Math.max(d.width, w[i]) : w[i];
                    c.setBounds(x, y + (h - d.height) / 2, cw, d.height);
                    x += w[i] + hgap;
                }
                y += h + vgap;
            }
        }
    }

    public float getLayoutAlignmentX(Container target) {
        return 0f;
    }

    public float getLayoutAlignmentY(Container target) {
        return 0f;
    }

    /**
     * No sizes are cached, so there is nothing to clear.
     */
    public void invalidateLayout(Container target) {
    }
}
