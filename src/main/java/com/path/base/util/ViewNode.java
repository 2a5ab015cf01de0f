/*
 * Holds a snapshot of a view tree in which each node keeps a label, a size, layout params and
 * child nodes. dump renders the tree as indented text, and equals compares trees by label, size
 * and children.
 */
package com.path.base.util;

import android.view.ViewGroup;

import java.util.List;

public class ViewNode {
    List<ViewNode> children;
    String label;
    int width;
    int height;
    ViewGroup.LayoutParams layoutParams;

    public ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Both dimensions must be positive, so a 0 by 50 node has no size.
     */
    public boolean hasSize() {
        return width > 0 && height > 0;
    }

    @Override
    public String toString() {
        // Starts at depth 1, so the root line begins with "->".
        return dump(1);
    }

    /**
     * Each line gets one dash per level, so a root at level 1 prints "->root, w/h:100/50" and its
     * child prints "-->child, w/h:...". Children print in list order, one per line, each one level
     * deeper.
     */
    public String dump(int level) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < level; i++) {
            sb.append("-");
        }
        sb.append(">");
        sb.append(label);
        sb.append(", w/h:");
        sb.append(width);
        sb.append("/");
        sb.append(height);
        if (children != null) {
            for (ViewNode c : children) {
                sb.append("\n");
                sb.append(c.dump(level + 1));
            }
        }
        return sb.toString();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof ViewNode)) {
            return false;
        }

        ViewNode o = (ViewNode) other;
        // Requires a non-null label on this node. Layout params are not compared, and child lists
        // match only when they have equal length and equal nodes in the same order, compared
        // recursively by this method.
        return label.equals(o.label) &&
                width == o.width &&
                height == o.height &&
                (children == null ? o.children == null : (o.children != null && children.equals(o.children)));
    }
}
