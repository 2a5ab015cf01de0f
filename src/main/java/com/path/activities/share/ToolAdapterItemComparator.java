/*
 * Returns 0 for every pair, so no item is ever ranked before another.
 */
package com.path.activities.share;

import java.util.Comparator;

class ToolAdapterItemComparator implements Comparator<ToolAdapter.ToolAdapterItem> {

    @Override
    public int compare(ToolAdapter.ToolAdapterItem lhs, ToolAdapter.ToolAdapterItem rhs) {
        return 0;
    }
}
