/*
 * Holds measured view snapshots: a ViewCache tree records a label, width, height, layout params
 * and child snapshots, and a CacheableView receives one so it can use it instead of measuring.
 */
package com.path.base.util;

import android.view.ViewGroup;

import java.util.List;

public class ViewMeasurementCache {
    /**
     * A view that takes its size and layout params from a ViewCache instead of measuring.
     */
    public interface CacheableView {
        void setViewCache(ViewCache viewCache);
    }

    /**
     * The fields are package-private, so only code in this package can fill them.
     */
    public static class ViewCache {
        List<ViewCache> children;
        ViewGroup.LayoutParams layoutParams;
        String label;
        int width;
        int height;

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
         * Both sides must be positive; a 0 by 100 snapshot counts as unmeasured.
         */
        public boolean hasSize() {
            return this.width > 0 && this.height > 0;
        }

        /**
         * Only a measured snapshot may stand in for measuring.
         */
        public boolean isValid() {
            return hasSize();
        }

        @Override
        public String toString() {
            return describe(1);
        }

        /**
         * Renders the tree with one more dash per level, e.g. "->root, w/h:100/50" followed by
         * "-->child, w/h:40/20" on the next line.
         */
        public String describe(int level) {
            StringBuilder sb = new StringBuilder();
            for(int i = 0; i < level; i++) {
                sb.append("-");
            }
            sb.append(">");
            sb.append(label + ", w/h:" + width + "/" + height);
            if(children != null) {
                for(ViewCache child : children) {
                    sb.append("\n").append(child.describe(level + 1));
                }
            }
            return sb.toString();
        }

        @Override
        public boolean equals(Object o) {
            if(o == null ||
               o instanceof ViewCache == false) {
                return false;
            }

            ViewCache oCache = (ViewCache)o;
            // Compares label, size and children, recursing through List.equals; layoutParams play
            // no part.
            boolean same =
                    this.label.equals(oCache.label) &&
                    this.width == oCache.width &&
                    this.height == oCache.height &&
                    (this.children == null ? oCache.children == null : (oCache.children != null && this.children.equals(oCache.children)));

            return same;
        }
    }
}
