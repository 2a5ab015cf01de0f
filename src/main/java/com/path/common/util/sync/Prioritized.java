/*
 * Exposes a numeric priority for ordering and a key that identifies the item.
 */
package com.path.common.util.sync;

public interface Prioritized {
    long getItemPriority();
    String getItemKey();
}
